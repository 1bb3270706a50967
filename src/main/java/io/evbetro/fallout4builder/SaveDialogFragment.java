/*
 * Asks for a build name in a dialog and, on Save, stores the current perk selection and then the
 * build under that name through PerkDataManager. When the analytics opt-in preference is on, it
 * also logs a BUILD_SAVED event to Firebase Analytics with the seven attribute point totals; the
 * preference defaults to true when unset. The keyboard opens for the name field as soon as the
 * dialog shows.
 */
package io.evbetro.fallout4builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SaveDialogFragment extends DialogFragment {

    Boolean analyticsOptIn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read once when the dialog is built, so a later change to the preference affects only a
        // new dialog.
        analyticsOptIn = prefs.getBoolean("analytics-opt-in", true);
        // Inflated with a null parent because setView hands the view to the dialog.
        View modalContent = activity.getLayoutInflater().inflate(R.layout.fragment_save_dialog, null);
        final EditText fileNameInput = (EditText) modalContent.findViewById(R.id.save_file_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(modalContent)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = fileNameInput.getText().toString();
                        // An empty name saves nothing, and the dialog still closes because the
                        // positive button dismisses it.
                        if (name.length() == 0) return;

                        // Runs in order: the selection is written to PerkDataManager, the build is
                        // stored under the name, and then the shown build name is refreshed.
                        activity.getDataProvider().saveSelection();
                        PerkDataManager.saveBuild(getContext(), name);
                        MainActivity.updateBuildName();
                        if (analyticsOptIn) {
                            Bundle analyticsData = new Bundle();
                            // One integer per attribute, keyed by its initial letter.
                            analyticsData.putInt("S_ATTR_POINTS", PerkDataManager.getPoints("strength"));
                            analyticsData.putInt("P_ATTR_POINTS", PerkDataManager.getPoints("perception"));
                            analyticsData.putInt("E_ATTR_POINTS", PerkDataManager.getPoints("endurance"));
                            analyticsData.putInt("C_ATTR_POINTS", PerkDataManager.getPoints("charisma"));
                            analyticsData.putInt("I_ATTR_POINTS", PerkDataManager.getPoints("intelligence"));
                            analyticsData.putInt("A_ATTR_POINTS", PerkDataManager.getPoints("agility"));
                            analyticsData.putInt("L_ATTR_POINTS", PerkDataManager.getPoints("luck"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            mFirebaseAnalytics.logEvent("BUILD_SAVED", analyticsData);
                        }

                    }
                });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The field takes focus before showSoftInput is called, because that call acts
                // only on a focused view. SHOW_IMPLICIT is a request the system may decline.
                fileNameInput.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fileNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return alertDialog;
    }

}
