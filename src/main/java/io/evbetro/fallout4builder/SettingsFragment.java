/*
 * Builds the settings screen from an XML preference resource, disables the theme entry and reads
 * the analytics opt-in into a static flag. Clicks are routed by key. The libraries and license
 * keys replace the settings container with a license list or the EULA fragment and add it to the
 * back stack. The feedback key opens a dialog, and the analytics switch shows a restart notice.
 * Every click is then passed to the superclass handler as well.
 */
package io.evbetro.fallout4builder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.transition.TransitionInflater;
import android.widget.Toast;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Static, so it holds the value read by the last onCreatePreferences; it is true when the
         * preference was never set.
         */
        public static boolean analyticsOptIn;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.fragment_preferences, rootKey);
            // The theme entry stays on screen but cannot be changed.
            Preference theme = getPreferenceScreen().findPreference("theme");
            theme.setEnabled(false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            analyticsOptIn = prefs.getBoolean("analytics-opt-in", true);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // A key outside these four gets only the superclass call at the end.
            if (preference.getKey().equals("libraries")) {
                // Show library licenses
                ArrayList<com.a.a.a.b> licenses = new ArrayList<>();
                licenses.add(new com.a.a.a.b(getActivity(), "Gear, preferences icon", com.a.a.a.d.MIT_LICENSE, "2015", "Rowan Ashby"));
                licenses.add(new com.a.a.a.b(getActivity(), "Graphview", com.a.a.a.d.APACHE_LICENSE_20, "2016", "Lee Morrow"));

                com.a.a.b.a.b licenseListFragment = new com.a.a.b.a.b();
                licenseListFragment.b(licenses);

                // Slides in on entry; addToBackStack lets Back return to the settings list.
                licenseListFragment
                        .setEnterTransition(TransitionInflater.from(getContext())
                                .inflateTransition(R.transition.slide_end_nonav));

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.settings_container, licenseListFragment)
                        .addToBackStack("LICENSE_FRAGMENT")
                        .commit();
            }
            else if (preference.getKey().equals("feedback")) {
                FeedbackDialog feedbackDialog = new FeedbackDialog();
                feedbackDialog.show(getActivity().getSupportFragmentManager(), "FEEDBACK_DIALOG_FRAGMENT");
            }
            else if (preference.getKey().equals("analytics-opt-in")) {
                // The toast only informs. analyticsOptIn keeps its old value until
                // onCreatePreferences runs again.
                Toast.makeText(getActivity(), "Requires restart", Toast.LENGTH_LONG).show();
            }
            else if (preference.getKey().equals("license")) {
                EulaFragment eulaFragment = new EulaFragment();
                eulaFragment
                        .setEnterTransition(TransitionInflater.from(getContext())
                                .inflateTransition(R.transition.slide_end_nonav));

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.settings_container, eulaFragment)
                        .addToBackStack("EULA_FRAGMENT")
                        .commit();
            }
            // The superclass result is returned for every key, so its default handling runs after
            // each branch.
            return super.onPreferenceTreeClick(preference);
        }

}
