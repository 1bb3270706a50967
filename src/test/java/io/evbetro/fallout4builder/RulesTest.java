/*
 * Checks the rules the screens rest on, one at a time. These cover the selected-perk model's
 * moves, removals and undo, and how the level and the 28-point cap are worked out. They also cover
 * saving and caching builds to files, the charisma, luck and strength texts, the roadmap adapter's
 * swipe rules and the view hit test. labels reads each selected label without its " - 1" suffix,
 * and model builds a new PerkModel with rank 1 of each named perk.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the perk list model, points and level, files, texts and hit tests. */
public class RulesTest extends AppTestBase {

    private static List<String> labels(PerkModel model) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < model.getSelectedCount(); i++) {
            labels.add(((PerkModel.Perk) model.getSelectedPerk(i)).getLabel().replace(" - 1", ""));
        }
        return labels;
    }

    private static PerkModel model(String... perks) {
        PerkModel model = new PerkModel();
        for (String perk : perks) {
            model.selectPerk(perk, 1);
        }
        return model;
    }

    @Test
    public void perkModelMovesRemovesAndRestoresAtTheRightPositions() {
        PerkModel model = model("Armorer", "Sneak", "Medic", "Blitz");
        model.movePerk(0, 2);
        assertEquals(List.of("Sneak", "Medic", "Armorer", "Blitz"), labels(model));

        model.removeSelectedPerk(3);
        // The model's removal shows in PerkDataManager's perk list, which drops to three entries.
        assertEquals(3, PerkDataManager.getPerks().size());
        assertEquals(3, model.restorePendingPerk());
        // Restoring returns the index the perk was put back at, 3 here; with nothing pending, a
        // second call returns -1.
        assertEquals(-1, model.restorePendingPerk());

        model.removeSelectedPerk(0);
        model.removeSelectedPerk(0);
        assertEquals(0, model.restorePendingPerk());
        // After two removals only the latest one, Medic, comes back, at index 0, and Sneak stays
        // gone.
        assertEquals(List.of("Medic", "Armorer", "Blitz"), labels(model));

        model.removeSelectedPerk(1);
        model.movePerk(0, 1);
        // Armorer is removed from index 1 and the rest are reordered to Blitz, Medic, so the
        // restore puts it back at index 2, the end of the list.
        assertEquals(2, model.restorePendingPerk());
        assertEquals(List.of("Blitz", "Medic", "Armorer"), labels(model));
    }

    @Test
    public void levelCountsPerksAndPointsAboveTwentyEight() {
        model("Armorer", "Sneak", "Medic");
        assertEquals(3, PerkDataManager.getLevel());
        PerkDataManager.setAllPoints(new int[]{10, 10, 1, 1, 1, 1, 3});
        assertFalse(PerkDataManager.isMaxPoints());
        assertEquals(3, PerkDataManager.getLevel());
        PerkDataManager.setAllPoints(new int[]{10, 10, 1, 1, 1, 1, 4});
        assertTrue(PerkDataManager.isMaxPoints());
        PerkDataManager.setAllPoints(new int[]{10, 10, 1, 1, 1, 1, 6});
        // These points sum to 30, two over 28, so the level is 3 perks + 2 = 5.
        assertEquals(5, PerkDataManager.getLevel());
    }

    @Test
    public void buildsAndTheCacheRoundTripThroughFiles() {
        startMain();
        PerkDataManager.setPoints("luck", 5);
        // Restoring from the cache at this point does not undo the luck just set to 5.
        PerkDataManager.restoreTemp(main);
        assertEquals(5, PerkDataManager.getPoints("luck"));

        PerkDataManager.setAllPoints(new int[]{2, 3, 4, 5, 6, 1, 1});
        main.getDataProvider().selectPerk("Toughness", 1);
        PerkDataManager.saveBuild(main, "first");
        PerkDataManager.setPoints("luck", 9);
        PerkDataManager.saveTemp(main);

        resetBuild();
        PerkDataManager.loadBuild(main, "first");
        assertEquals(9, PerkDataManager.getPoints("luck"));
        assertEquals("Toughness - 1", PerkDataManager.getPerks().get(0).getLabel());
        assertTrue(PerkDataManager.isSaved);
        assertNull(PerkDataManager.loadPerks(main, "missing"));

        resetBuild();
        main.getDataProvider().clearSelection();
        // After both a reset and a cleared selection, the cached build alone brings back the
        // points, the one perk and the save name.
        PerkDataManager.restoreTemp(main);
        assertEquals(9, PerkDataManager.getPoints("luck"));
        assertEquals(1, main.getDataProvider().getSelectedCount());
        assertEquals("first", PerkDataManager.getSaveName());
        assertEquals("3", MainActivity.levelText.getText().toString());
        // Points 2+3+4+5+6+1+9 = 30, so the counter shows 28 − 30 = -2 and the level is 1 perk + 2
        // = 3.
        assertEquals("-2", MainActivity.alertCountText.getText().toString());
    }

    @Test
    public void charismaTextsClampAndCapCollectorShiftsPrices() {
        startMain();
        PerkDataManager.setAllPoints(new int[]{1, 1, 1, 1, 1, 1, 1});
        assertEquals("5%", CharismaAttribute.getModifierText("yellow"));
        assertEquals("BAD MODIFIER", CharismaAttribute.getModifierText("green"));
        PerkDataManager.setAllPoints(new int[]{1, 1, 1, 10, 1, 1, 1});
        assertEquals("100%", CharismaAttribute.getModifierText("yellow"));
        assertEquals("100%", CharismaAttribute.getModifierText("orange"));
        // At ten charisma, yellow and orange both stop at 100% while red gives 85%.
        assertEquals("85%", CharismaAttribute.getModifierText("red"));
        assertEquals("200%", CharismaAttribute.getBuyPrice());
        main.getDataProvider().selectPerk("Cap Collector", 2);
        // Rank 2 of Cap Collector lowers the buy price from 200% to 180% and gives a 70% sell
        // price.
        assertEquals("180%", CharismaAttribute.getBuyPrice());
        assertEquals("70%", CharismaAttribute.getSellPrice());
    }

    @Test
    public void luckTableEndsAndTheHighestIronFistRankWins() {
        startMain();
        PerkDataManager.setPoints("luck", 18);
        assertEquals("3", LuckAttribute.getLuckValue());
        PerkDataManager.setPoints("luck", 19);
        assertEquals("no case value", LuckAttribute.getLuckValue());
        PerkDataManager.setPoints("luck", 10);
        assertEquals("5", LuckAttribute.getLuckValue());

        PerkDataManager.setPoints("strength", 3);
        main.getDataProvider().selectPerk("Iron Fist", 3);
        // Rank 3 is picked before rank 1, yet the bonus follows rank 3.
        main.getDataProvider().selectPerk("Iron Fist", 1);
        assertEquals("+90.0%", StrengthAttribute.getIronFistBonus());
        main.getDataProvider().selectPerk("Strong Back", 2);
        assertEquals("280CW", StrengthAttribute.getCarryWeight());
    }

    @Test
    public void swipeActionsFollowTheReasonAndTheSelectedFlag() {
        startWithPerks("Sneak");
        RoadmapAdapter adapter = roadmapAdapter();
        RoadmapAdapter.PerkViewHolder holder = firstRoadmapRow();

        // Result codes 2 and 4 give a remove action while the perk is not flagged as selected, and
        // position -1 gives no action at all.
        assertTrue(adapter.onSwipeItem(holder, 0, 2) instanceof SwipeResultActionRemoveItem);
        assertTrue(adapter.onSwipeItem(holder, 0, 4) instanceof SwipeResultActionRemoveItem);
        assertNull(adapter.onSwipeItem(holder, -1, 1));
        main.getDataProvider().getSelectedPerk(0).setSelected(true);
        // Once the flag is set, code 4 and also code 1 give the default action, which clears the
        // flag when performed.
        SwipeResultAction deselect = adapter.onSwipeItem(holder, 0, 4);
        assertTrue(deselect instanceof SwipeResultActionDefault);
        assertTrue(adapter.onSwipeItem(holder, 0, 1) instanceof SwipeResultActionDefault);
        deselect.performAction();
        assertFalse(main.getDataProvider().getSelectedPerk(0).isSelected());

        adapter.onSetSwipeBackground(holder, 0, 3);
        // Background code 3 sets the right-swipe drawable, 0 sets the neutral one, and 2 leaves no
        // background.
        assertEquals(R.drawable.bg_swipe_item_right, shadowOf(holder.itemView.getBackground()).getCreatedFromResId());
        adapter.onSetSwipeBackground(holder, 0, 0);
        assertEquals(R.drawable.bg_swipe_item_neutral, shadowOf(holder.itemView.getBackground()).getCreatedFromResId());
        adapter.onSetSwipeBackground(holder, 0, 2);
        assertNull(holder.itemView.getBackground());

        View handle = holder.dragHandle;
        // Touches on the handle and near the container's right edge get different reaction types.
        assertEquals(0, adapter.onGetSwipeReactionType(holder, 0, handle.getLeft(), handle.getTop()));
        assertEquals(32770, adapter.onGetSwipeReactionType(holder, 0, holder.container.getRight() - 1, handle.getTop()));
    }

    @Test
    public void hitTestCountsEdgesAndRoundsTheTranslation() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(10, 20, 30, 40);
        // Both corners of the box from 10,20 to 30,40 count as inside, and one pixel past either
        // edge does not.
        assertTrue(ViewHitTester.isPointInView(view, 10, 20));
        assertTrue(ViewHitTester.isPointInView(view, 30, 40));
        assertFalse(ViewHitTester.isPointInView(view, 31, 40));
        assertFalse(ViewHitTester.isPointInView(view, 9, 30));
        view.setTranslationX(12.6f);
        assertFalse(ViewHitTester.isPointInView(view, 22, 30));
        // A shift of 12.6 moves the left edge to 23, so 22 falls outside.
        assertTrue(ViewHitTester.isPointInView(view, 23, 30));
        view.setTranslationY(-12.6f);
        assertTrue(ViewHitTester.isPointInView(view, 23, 8));
        // An upward shift of 12.6 leaves 8 inside and 7 outside.
        assertFalse(ViewHitTester.isPointInView(view, 23, 7));
    }
}
