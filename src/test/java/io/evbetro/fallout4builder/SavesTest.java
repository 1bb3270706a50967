/*
 * Drives the main screen's save and load menu items under Robolectric and checks the results in
 * PerkDataManager's save list, the build-name label, snackbars and the logged analytics events.
 * menuDialog clicks a menu item, lets pending main-thread work run and returns the newest dialog.
 * saveAs and the delete steps act through the buttons and list of that dialog, in the order a user
 * would. The tests cover an empty name, the limit of seven saves, loading a save and deleting one
 * after confirmation.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 8: saving builds under a name and loading or deleting them. */
public class SavesTest extends AppTestBase {

    /**
     * Asserts that the activity handled the item, then idles so the dialog is actually shown.
     * ShadowDialog keeps the last dialog created, so if the item opens none, the result is an
     * older dialog or null.
     */
    private AlertDialog menuDialog(int item) {
        assertTrue(shadowOf(main).clickMenuItem(item));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the save dialog, types the name and presses the positive button; the final idle lets
     * the save and its UI updates finish.
     */
    private void saveAs(String name) {
        AlertDialog dialog = menuDialog(R.id.action_save_file);
        ((EditText) dialog.findViewById(R.id.save_file_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the message of the snackbar attached under main_content, using the design library's
     * own text id.
     */
    private String snackbarText() {
        return ((TextView) PerksTest.findSnackbar(main.findViewById(R.id.main_content))
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void saveRefusesAnEmptyNameThenWritesTheBuildAndSavesItInPlace() {
        startMain();
        // An empty name must write no file and leave the build without a save name.
        saveAs("");
        assertEquals(0, PerkDataManager.listSaves(main).length);
        assertNull(PerkDataManager.getSaveName());

        // One step up from the starting value of 1 gives agility 2, and the save event below must
        // carry that 2.
        click(R.id.agility_bar_up);
        saveAs("sneaky");
        assertArrayEquals(new String[]{"sneaky"}, PerkDataManager.listSaves(main));
        assertEquals("sneaky", MainActivity.buildNameText.getText().toString());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // The newest event is the last element of the in-memory list that the analytics object
        // records.
        assertEquals("BUILD_SAVED", analytics.events.get(analytics.events.size() - 1).first);
        assertEquals(2, analytics.events.get(analytics.events.size() - 1).second.getInt("A_ATTR_POINTS"));

        click(R.id.agility_bar_up);
        // The build now has a name, so the menu item saves in place and reports it in a snackbar
        // instead of opening the dialog.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_save_file));
        idle();
        assertEquals("sneaky Saved", snackbarText());
        // Reloading from storage gives 3, so the in-place save wrote the second click and not the
        // earlier value of 2.
        PerkDataManager.loadBuild(main, "sneaky");
        assertEquals(3, PerkDataManager.getPoints("agility"));
    }

    @Test
    public void atSevenSavesAnUnnamedBuildIsNotSaved() {
        startMain();
        for (int i = 0; i < 7; i++) {
            // Writes the seven saves directly, without going through the dialog.
            PerkDataManager.saveBuild(main, "build" + i);
        }
        // Clearing the saved flag and the name makes the menu treat the build as a new one, which
        // needs a name and hence a free slot.
        PerkDataManager.setSaved(false);
        PerkDataManager.clearSaveName();
        // Without this reset, an earlier dialog could still be reported and the null check would
        // not prove that no dialog opened now.
        ShadowDialog.reset();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_save_file));
        idle();
        assertEquals("Maximum saves reached", snackbarText());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, PerkDataManager.listSaves(main).length);
    }

    @Test
    public void loadListsTheSavesOrSaysThereAreNone() {
        startMain();
        // With no saves the dialog has no list, only a negative button.
        AlertDialog empty = menuDialog(R.id.action_load_file);
        assertNull(empty.getListView());
        assertTrue(empty.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        empty.dismiss();

        // Sets luck to 2 and picks Ricochet at rank 1, saves that as "lucky", then clears
        // everything so the load below must restore it.
        click(R.id.luck_bar_up);
        main.getDataProvider().selectPerk("Ricochet", 1);
        PerkDataManager.saveBuild(main, "lucky");
        resetBuild();
        main.getDataProvider().clearSelection();
        main.refreshAll();

        AlertDialog dialog = menuDialog(R.id.action_load_file);
        ListView list = dialog.getListView();
        assertEquals("lucky", list.getAdapter().getItem(0));
        // Clicking row 0, the only save, loads it and closes the dialog.
        list.performItemClick(null, 0, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("2", ((TextView) main.findViewById(R.id.luck_count)).getText().toString());
        assertEquals(1, main.getDataProvider().getSelectedCount());
        assertEquals("lucky", MainActivity.buildNameText.getText().toString());
        assertEquals("1", MainActivity.levelText.getText().toString());
    }

    @Test
    public void longPressAsksBeforeDeletingAndForgetsTheCurrentName() {
        startMain();
        PerkDataManager.saveBuild(main, "keep");
        PerkDataManager.saveBuild(main, "gone");
        AlertDialog dialog = menuDialog(R.id.action_load_file);
        ListView list = dialog.getListView();
        // The test does not assume the order of the two rows, so it looks up which row holds
        // "keep"; 1 - keep is then the other row.
        int keep = "keep".equals(list.getAdapter().getItem(0)) ? 0 : 1;

        // Calls the long-click listener directly, as a long press would, which opens the "Delete
        // Build?" question.
        list.getOnItemLongClickListener().onItemLongClick(list, null, keep, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Build?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer cancels, so both saves remain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, PerkDataManager.listSaves(main).length);

        dialog = menuDialog(R.id.action_load_file);
        list = dialog.getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1 - keep, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"keep"}, PerkDataManager.listSaves(main));
        // The file itself must be gone from the perk-saves folder, not only from the list.
        assertArrayEquals(new String[]{"keep"}, main.getExternalFilesDir("perk-saves").list());
        // Deleting a build leaves no save name, and the name label is blank.
        assertNull(PerkDataManager.getSaveName());
        assertEquals("", MainActivity.buildNameText.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
