/*
 * Checks the perk list on the perks page and the roadmap of chosen ranks built from it, using real
 * clicks and the roadmap adapter's drag and swipe callbacks. The perk list holds a header for each
 * SPECIAL stat followed by that stat's perks, and opening a perk adds rows for its ranks. Rows are
 * reached through the base class's row helper, which lays out the whole list. resId reports which
 * drawable resource an image was made from, so star and icon states can be compared by id.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import org.junit.Test;

/** Jobs 5 and 6: picking perks rank by rank, and the roadmap they form. */
public class PerksTest extends AppTestBase {

    private RecyclerView perkList() {
        return main.getPerkSelectFragment().getView().findViewById(R.id.recycler_view);
    }

    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void perkListExpandsAGroupAndSelectsRanksUpToTheClickedOne() {
        startMain();
        RecyclerView list = perkList();
        // Seven stat headers and seventy perks, ten under each, so PERCEPTION's header sits at
        // index 11, after STRENGTH's header and its ten perks.
        assertEquals(7 + 70, list.getAdapter().getItemCount());
        assertEquals("STRENGTH", text(row(list, 0), android.R.id.text1));
        assertEquals("PERCEPTION", text(row(list, 11), android.R.id.text1));
        View ironFist = row(list, 1);
        assertEquals("Iron Fist", text(ironFist, android.R.id.text1));
        assertEquals(R.drawable.perk_strength, resId((ImageView) ironFist.findViewById(R.id.perk_image)));

        ironFist.performClick();
        idle();
        // Opening Iron Fist adds five rank rows, 77 + 5 = 82, placed at indexes 2 to 6 under it,
        // so row 4 is rank 3.
        assertEquals(82, list.getAdapter().getItemCount());
        row(list, 4).performClick();
        idle();

        // Clicking rank 3 selects ranks 1 to 3, which gives three roadmap entries and level 3.
        assertEquals(3, main.getDataProvider().getSelectedCount());
        assertEquals("3", MainActivity.levelText.getText().toString());
        assertEquals(3, roadmap().getAdapter().getItemCount());
        LinearLayout stars = row(list, 1).findViewById(R.id.star_wrapper);
        assertEquals(5, stars.getChildCount());
        // Of the five stars, the third is filled and the fourth is an outline, matching the three
        // ranks chosen.
        assertEquals(R.drawable.ic_star_green_24dp, resId((ImageView) stars.getChildAt(2)));
        assertEquals(R.drawable.ic_star_border_green_24dp, resId((ImageView) stars.getChildAt(3)));
        View rankFour = row(list, 5);
        // Rank 4 is not chosen, so it has a grey outline star and a dark grey card, while chosen
        // rank 1 at row 2 uses the primary dark colour.
        assertEquals(R.drawable.ic_star_border_grey_16dp, resId((ImageView) rankFour.findViewById(R.id.rank_star_indicator)));
        assertEquals(main.getResources().getColor(android.R.color.darker_gray),
                ((CardView) rankFour.findViewById(R.id.perk_select_rank_wrapper)).getCardBackgroundColor().getDefaultColor());
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark),
                ((CardView) row(list, 2).findViewById(R.id.perk_select_rank_wrapper)).getCardBackgroundColor().getDefaultColor());

        row(list, 1).performClick();
        idle();
        assertEquals(77, list.getAdapter().getItemCount());
    }

    @Test
    public void roadmapScrollsToTheNewlySelectedRank() {
        startWithPerks("Armorer", "Sneak", "Medic", "Ninja", "Blitz", "Scrounger", "Cannibal", "Hacker",
                "Chemist", "Sniper", "Basher", "Rooted");
        RecyclerView list = perkList();
        row(list, 1).performClick();
        idle();
        // The list is laid out again after the group opens, so the new rank rows are bound before
        // row 2 is read.
        list.requestLayout();
        row(list, 2).performClick();
        idle();
        // The roadmap has scrolled so that its new last entry, at position 12, is on screen.
        assertEquals(12, ((LinearLayoutManager) roadmap().getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void roadmapRowsShowSlotAttributeAndRequirementColours() {
        startMain();
        main.getDataProvider().selectPerk("Awareness", 1);
        main.getDataProvider().selectPerk("Iron Fist", 2);
        main.refreshPerkFragment();
        idle();
        View first = row(roadmap(), 0);
        assertEquals("1", text(first, R.id.roadmap_level));
        assertEquals("Awareness - 1", text(first, android.R.id.text1));
        assertEquals("PER", text(first, R.id.rank_requirement_label));
        assertEquals("3", text(first, R.id.rank_requirement));
        assertEquals(R.drawable.perk_perception, resId((ImageView) first.findViewById(R.id.perk_image)));
        View second = row(roadmap(), 1);
        assertEquals("STR", text(second, R.id.rank_requirement_label));
        assertEquals("9", text(second, R.id.level_requirement));
        // The level requirement of 9 is drawn in the error colour for this build.
        assertEquals(main.getResources().getColor(R.color.colorError),
                ((TextView) second.findViewById(R.id.level_requirement)).getCurrentTextColor());
        assertEquals(2, ((ViewGroup) second.findViewById(R.id.roadmap_star_wrapper)).getChildCount());
    }

    @Test
    public void dragByTheHandleReordersTheRoadmap() {
        startWithPerks("Armorer", "Sneak", "Medic");
        RoadmapAdapter adapter = roadmapAdapter();
        RoadmapAdapter.PerkViewHolder holder = firstRoadmapRow();
        View handle = holder.dragHandle;
        // A touch just inside the handle's top-left corner may start a drag, while one at the
        // container's right edge may not.
        assertTrue(adapter.onCheckCanStartDrag(holder, 0, handle.getLeft() + 1, handle.getTop() + 1));
        assertFalse(adapter.onCheckCanStartDrag(holder, 0, holder.container.getRight() - 1, handle.getTop() + 1));

        // Moving entry 0 to index 2 shifts the other two up, giving Sneak, Medic, Armorer.
        adapter.onMoveItem(0, 2);
        assertEquals("Sneak - 1", ((PerkModel.Perk) main.getDataProvider().getSelectedPerk(0)).getLabel());
        assertEquals("Armorer - 1", ((PerkModel.Perk) main.getDataProvider().getSelectedPerk(2)).getLabel());
    }

    @Test
    public void swipeRemovesWithASnackbarWhoseUndoRestores() {
        startWithPerks("Scrounger", "Blitz");
        RoadmapAdapter adapter = roadmapAdapter();
        RoadmapAdapter.PerkViewHolder holder = firstRoadmapRow();

        SwipeResultAction action = adapter.onSwipeItem(holder, 0, 2);
        // The remove action is performed and its slide animation is ended by hand before the
        // looper runs the removal.
        action.performAction();
        action.slideAnimationEnd();
        idle();
        assertEquals(1, main.getDataProvider().getSelectedCount());
        assertEquals("1", MainActivity.levelText.getText().toString());
        Snackbar.SnackbarLayout bar = findSnackbar((ViewGroup) main.findViewById(R.id.main_content));
        assertEquals("Removed", ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        // The snackbar's action button is the undo; pressing it puts Scrounger back at index 0 and
        // the level back to 2.
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, main.getDataProvider().getSelectedCount());
        assertEquals("Scrounger - 1", ((PerkModel.Perk) main.getDataProvider().getSelectedPerk(0)).getLabel());
        assertEquals("2", MainActivity.levelText.getText().toString());
        assertEquals(2, roadmap().getAdapter().getItemCount());
    }

    @Test
    public void rowClickClearsTheSelectedFlag() {
        startWithPerks("Ninja");
        Perks.Perk perk = main.getDataProvider().getSelectedPerk(0);
        perk.setSelected(true);
        row(roadmap(), 0).performClick();
        idle();
        assertFalse(perk.isSelected());
        // The click only clears the flag, and the perk stays in the roadmap.
        assertEquals(1, main.getDataProvider().getSelectedCount());
    }

    static Snackbar.SnackbarLayout findSnackbar(ViewGroup parent) {
        // Scans from the last child so the most recently added snackbar is found first; if no
        // snackbar is shown, the test fails.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof Snackbar.SnackbarLayout) {
                return (Snackbar.SnackbarLayout) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no snackbar shown");
    }
}
