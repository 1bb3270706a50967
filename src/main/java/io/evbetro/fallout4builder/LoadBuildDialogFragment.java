/*
 * Builds the dialog that lists saved builds, loading one on a tap and offering to delete one on a
 * long press. The host activity must be a MainActivity, because a load calls its data provider and
 * refresh methods. Save names come from PerkDataManager.listSaves. When there are none, the method
 * returns a dialog with just a title, a Cancel button and a no-saves body. A load reads the chosen
 * save into PerkDataManager, reloads the selection, redraws the perk, SPECIAL bar and other views,
 * and then closes the dialog. The analytics preference is read again each time the dialog is built
 * and decides whether delete choices are logged.
 */
package io.evbetro.fallout4builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import timber.log.Timber;

public class LoadBuildDialogFragment extends DialogFragment {

    /**
     * Static, so it holds the value last read by any instance. It is set in onCreateDialog from
     * the "analytics-opt-in" preference and defaults to true when the preference is unset.
     */
    public static boolean analyticsEnabled;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is shown from any other activity.
        final MainActivity activity = (MainActivity) getActivity();
        final LayoutInflater inflater = activity.getLayoutInflater();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        analyticsEnabled = prefs.getBoolean("analytics-opt-in", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String[] saveNames = PerkDataManager.listSaves(activity);

        // A null result and an empty array both take the no-saves branch. Returning early means no
        // list listeners are attached to a dialog that has no list.
        if (saveNames == null || saveNames.length < 1) {
            builder.setCustomTitle(inflater.inflate(R.layout.dialog_load_title, null))
                    .setNegativeButton("Cancel", null)
                    .setView(inflater.inflate(R.layout.dialog_load_body_no_saves_found, null));
            return builder.create();
        }
        builder.setCustomTitle(inflater.inflate(R.layout.dialog_load_title, null))
                .setNegativeButton("Cancel", null)
                .setItems(saveNames, null);
        final AlertDialog dialog = builder.create();
        // The list view exists once create() has run, so the listeners are attached to it directly
        // instead of through the builder.
        ListView listView = dialog.getListView();
        listView.setFooterDividersEnabled(true);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The position indexes saveNames, which is the array shown in the list.
                        // The order matters: the save is loaded into PerkDataManager first, the
                        // data provider then reloads its selection from it, and only then are the
                        // views redrawn, with the SPECIAL bars taking the fresh point map.
                        PerkDataManager.loadBuild(getContext(), saveNames[position]);
                        activity.getDataProvider().loadSelection();
                        activity.refreshPerkFragment();
                        SpecialBarsFragment.updateBars(PerkDataManager.getPointMap());
                        activity.refreshAll();
                        dialog.dismiss();
                    }
                }
        );
        listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                        // The confirmation cannot be dismissed by touching outside it. Returning
                        // true consumes the long press, so the item is not also loaded as a tap.
                        final AlertDialog deleteDialog =
                                new AlertDialog.Builder(activity).setMessage("Delete Build?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // If the build being deleted is the one currently
                                                // marked as saved, the saved flag and name are
                                                // cleared and the shown build name is refreshed, so
                                                // the app no longer names a save that is gone.
                                                if (PerkDataManager.isSaved &&
                                                        PerkDataManager.saveName.equals(saveNames[position])) {
                                                    Timber.i("file is saved");
                                                    PerkDataManager.setSaved(false);
                                                    PerkDataManager.clearSaveName();
                                                    MainActivity.updateBuildName();
                                                }
                                                // Removes the entry at the pressed position from
                                                // both the build-saves and perk-saves directories in
                                                // the app's external files storage.
                                                activity.getExternalFilesDir("build-saves").listFiles()[position].delete();
                                                activity.getExternalFilesDir("perk-saves").listFiles()[position].delete();
                                                // An analytics event is logged only when the opt-in
                                                // flag read at dialog creation is true.
                                                if (analyticsEnabled) {
                                                    FirebaseAnalytics
                                                            .getInstance(activity)
                                                            .logEvent("BUILD_DELETED", new Bundle());
                                                }
                                                // Cancels the outer list dialog. The confirmation
                                                // closes on its own because one of its buttons was
                                                // pressed, so reopening the list shows the remaining
                                                // saves.
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                if (analyticsEnabled) {
                                                    FirebaseAnalytics
                                                            .getInstance(activity)
                                                            .logEvent("BUILD_DELETE_CANCELED", new Bundle());
                                                }
                                                // Only the confirmation closes here; the list of
                                                // saves stays open.
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .create();
                        deleteDialog.setCanceledOnTouchOutside(false);
                        deleteDialog.show();
                        return true;
                    }
                }
        );
        return dialog;
    }

}
