/*
 * Shows SettingsFragment in the settings container under a toolbar with an up arrow and no title.
 * The fragment gets a slide exit transition before it is committed.
 */
package io.evbetro.fallout4builder;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_container);

        // MainActivity opens this screen with its toolbar as a shared element named "toolbar".
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        SettingsFragment settingsFragment = new SettingsFragment();
        Transition transition = TransitionInflater.from(getApplicationContext())
                .inflateTransition(R.transition.slide_start_nonav);
        // Set before the transaction commits, so the transition applies when the fragment later
        // leaves.
        settingsFragment.setExitTransition(transition);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, settingsFragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
