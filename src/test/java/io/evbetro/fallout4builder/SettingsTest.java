/*
 * Opens the settings screen under Robolectric and checks each entry by clicking its preference and
 * inspecting the fragment or dialog that follows. Every entry works through the fragment in
 * settings_container. The libraries and EULA entries replace that fragment, and Back must bring
 * the settings list back. Feedback opens a dialog fragment that starts an email chooser. The
 * analytics switch stores its value and shows a toast.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 15: the settings screen and what its entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity settings;

    @Before
    public void open() {
        // setup() runs create, start and resume, and visible() attaches the window, so views and
        // fragments are ready to be clicked.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // Runs the fragment transactions queued during setup before any test looks at the
        // container.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        // Returns whichever fragment the container holds now; this changes as entries replace the
        // settings list.
        return settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * Casts to SettingsFragment, so it works only while the settings list is shown; the idle
     * afterwards lets the click's transaction or dialog complete.
     */
    private void tap(String key) {
        ((SettingsFragment) shown()).findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsShowUpNavigationAndTheThemeDisabled() {
        ActionBar bar = settings.getSupportActionBar();
        // Checks the up-arrow bit in the action bar's display-option mask.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shown() instanceof SettingsFragment);
        assertFalse(((SettingsFragment) shown()).findPreference("theme").isEnabled());
        // Up navigation must lead to MainActivity.
        assertEquals(MainActivity.class.getName(),
                settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void librariesListTheLicencesAndBackReturns() {
        tap("libraries");
        // The libraries entry swaps the container to a list fragment whose root view is a ListView
        // with two entries.
        assertTrue(shown() instanceof com.a.a.b.a.b);
        ListView list = (ListView) shown().getView();
        assertEquals(2, list.getAdapter().getCount());
        String entry = list.getAdapter().getItem(1).toString();
        // The entry text is passed as the failure message, so a failed check prints it.
        assertTrue(entry, entry.contains("Graphview") && entry.contains("2016") && entry.contains("Lee Morrow")
                && entry.contains("Apache License 2.0"));
        assertTrue(list.getAdapter().getItem(0).toString().contains("MIT License"));
        // Back must restore the SettingsFragment, so the swap has to go onto the back stack.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void feedbackSendsAMailtoWithAddressSubjectAndBody() {
        tap("feedback");
        FeedbackDialog feedback = (FeedbackDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("FEEDBACK_DIALOG_FRAGMENT");
        // The fragment was found by the tag under which the feedback entry shows it.
        AlertDialog dialog = (AlertDialog) feedback.getDialog();
        ((Spinner) dialog.findViewById(R.id.email_subject)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.email_body)).setText("More perks please");
        // Runs pending main-thread work, such as the spinner's selection callback, before send
        // reads the fields.
        ShadowLooper.idleMainLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The data URI is a bare "mailto:"; the addresses come from the email array in
        // EXTRA_EMAIL.
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(settings.getResources().getStringArray(R.array.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getResources().getStringArray(R.array.feedback_subjects)[1], email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More perks please", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsSwitchIsStoredAndAsksForARestart() {
        tap("analytics-opt-in");
        // The default passed here is true, so reading false proves one tap stored a false value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("analytics-opt-in", true));
        assertEquals("Requires restart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eulaReplacesTheSettingsAndBackReturns() {
        tap("license");
        assertTrue(shown() instanceof EulaFragment);
        // The EULA text is the first child of the fragment's root layout.
        TextView text = (TextView) ((android.view.ViewGroup) shown().getView()).getChildAt(0);
        assertEquals(settings.getString(R.string.eula), text.getText().toString());
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof SettingsFragment);
    }
}
