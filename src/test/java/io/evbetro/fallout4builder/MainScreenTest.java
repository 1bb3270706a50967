/*
 * Drives the started main screen through its tabs, SPECIAL bars, Stats page, reset menu item and a
 * full activity restart, and checks the texts, visibilities and analytics events that result. Each
 * test begins from the base class's reset state of one point in each stat, which leaves 21 of the
 * 28 points to spend. The text helper reads a TextView by its id. selectTab picks a tab and idles,
 * so the page change and its listeners finish before anything is checked.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPointInterface;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 4, 9 and 10: the main screen, its SPECIAL bars, the Stats page, reset and the cache. */
public class MainScreenTest extends AppTestBase {

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void selectTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    @Test
    public void tabsShowTheAdOnStatsAndPerksAndReportEachChange() {
        startMain();
        View ad = ((ViewGroup) main.findViewById(R.id.adview_wrapper)).getChildAt(0);
        assertEquals("Ad", ((TextView) ad).getText().toString());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // Counting from the events already logged keeps start-up events out of the check.
        int before = analytics.events.size();

        selectTab(1);
        assertEquals(View.VISIBLE, ad.getVisibility());
        selectTab(2);
        assertEquals(View.VISIBLE, ad.getVisibility());
        selectTab(0);
        assertEquals(View.INVISIBLE, ad.getVisibility());

        // Three tab changes give three select_content events in order, each named after the tab
        // moved to.
        assertEquals(before + 3, analytics.events.size());
        assertEquals("select_content", analytics.events.get(before).first);
        assertEquals("STATISTICS_TAB", analytics.events.get(before).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("PERK_LISTS_TAB", analytics.events.get(before + 1).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("SPECIAL_POINTS_TAB", analytics.events.get(before + 2).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }

    @Test
    public void optedOutOfAnalyticsTabChangesReportNothing() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("analytics-opt-in", false).commit();
        startMain();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        int before = analytics.events.size();
        selectTab(1);
        assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.adview_wrapper)).getChildAt(0).getVisibility());
        assertEquals(before, analytics.events.size());
    }

    @Test
    public void specialBarsMoveBetweenOneAndTenAndTheCountersFollow() {
        startMain();
        click(R.id.strength_bar_up);
        click(R.id.strength_bar_up);
        // Two presses take strength from one to three, so the remaining points drop from 21 to 19.
        assertEquals("3", text(R.id.strength_count));
        assertEquals(3, ((ProgressBar) main.findViewById(R.id.strength_progress_bar)).getProgress());
        assertEquals("19", text(R.id.view_alert_count_textview));
        assertEquals("230CW", text(R.id.character_stats_cw));
        assertEquals("+30.0%", text(R.id.stats_value_melee));

        click(R.id.luck_bar_down);
        assertEquals("1", text(R.id.luck_count));
        for (int i = 0; i < 12; i++) {
            click(R.id.endurance_bar_up);
        }
        // Twelve presses from one stop at ten, the bar's ceiling, even though points are still
        // left to spend.
        assertEquals("10", text(R.id.endurance_count));
        assertEquals("130HP", text(R.id.character_stats_hp));

        click(R.id.perception_bar_up);
        click(R.id.luck_bar_up);
        assertEquals("2", text(R.id.perception_count));
        assertEquals("2", text(R.id.luck_count));
        // Two perception points give 2 × 10 = 20 with no Awareness rank, and two luck points give
        // "12" from the luck table.
        assertEquals("+20%", text(R.id.stats_value_vats_accuracy));
        assertEquals("12", text(R.id.stats_value_hits_to_fill_crit));
    }

    @Test
    public void noIncreaseOnceAllTwentyEightPointsAreSpent() {
        startMain();
        for (String name : new String[]{"strength", "perception"}) {
            for (int i = 0; i < 9; i++) {
                click(PerkDataManager.getResourceId(name + "_bar_up", main));
            }
        }
        for (int i = 0; i < 5; i++) {
            click(R.id.agility_bar_up);
        }
        // Presses stop counting once the total reaches 28. Strength and perception reach ten each,
        // so agility only gets to 4 of the 6 it was pressed toward: 10 + 10 + 4 + 4 × 1 = 28.
        assertEquals(28, PerkDataManager.getTotalPoints());
        // At zero remaining points the counter shows an empty string rather than "0".
        assertEquals("", text(R.id.view_alert_count_textview));
        click(R.id.agility_bar_up);
        assertEquals("4", text(R.id.agility_count));
        assertEquals(28, PerkDataManager.getTotalPoints());
        // The level stays 0 because no perks are picked and no points go past 28.
        assertEquals("0", text(R.id.toolbar_level_value_view));
    }

    @Test
    public void statsPageShowsTheDerivedTextsAndTheHealthGraphTap() throws Exception {
        startMain();
        selectTab(1);
        assertEquals("+10.0%", text(R.id.stats_value_unarmed));
        assertEquals("5%", text(R.id.stats_value_easy_check));
        assertEquals("335%", text(R.id.stats_value_buy_price));
        assertEquals("29.9%", text(R.id.stats_value_sell_price));
        assertEquals("11", text(R.id.stats_value_settler_cap));
        assertEquals("11%", text(R.id.stats_value_idiot_savant_trigger_chance));
        assertEquals("+1%", text(R.id.stats_value_pickpocket_chance));
        assertEquals("-3%", text(R.id.stats_value_fall_damage));
        assertEquals("12ap/s", text(R.id.stats_value_sprint_drain));
        assertEquals("+3%", text(R.id.experiences_value));
        // These texts are for the default of one point in every stat, and the graph holds a single
        // series.
        assertEquals(1, StatsFragment.statsGraph.getSeries().size());

        GraphView graph = StatsFragment.statsGraph;
        // The graph is drawn onto a bitmap before the private mDataPoints map is read by
        // reflection, so the map has entries to tap.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        BaseSeries<?> series = (BaseSeries<?>) graph.getSeries().get(0);
        Field points = BaseSeries.class.getDeclaredField("mDataPoints");
        points.setAccessible(true);
        Map.Entry<PointF, DataPointInterface> point =
                ((Map<PointF, DataPointInterface>) points.get(series)).entrySet().iterator().next();
        series.onTap(point.getKey().x, point.getKey().y);
        int level = (int) point.getValue().getX();
        // Tapping a point's stored position shows a toast with that point's level and the health
        // at that level.
        assertEquals("lvl:" + level + " " + EnduranceAttribute.getHealthAtLevel(level) + "hp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetSavesTheNamedBuildThenClearsNamePointsAndPerks() {
        startMain();
        click(R.id.charisma_bar_up);
        main.getDataProvider().selectPerk("Iron Fist", 1);
        PerkDataManager.saveBuild(main, "tank");
        // This second press, made after the save, takes charisma to three, which the saved file
        // does not yet hold.
        click(R.id.charisma_bar_up);

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_reset));
        assertNotNull(main.findViewById(R.id.action_reset).getAnimation());
        idle();

        assertNull(PerkDataManager.getSaveName());
        assertFalse(PerkDataManager.isSaved);
        assertEquals(7, PerkDataManager.getTotalPoints());
        assertEquals(0, main.getDataProvider().getSelectedCount());
        assertEquals("1", text(R.id.charisma_count));
        // Seven points spent leaves 28 − 7 = 21.
        assertEquals("21", text(R.id.view_alert_count_textview));
        assertEquals("", text(R.id.toolbar_build_name_view));
        PerkDataManager.loadBuild(main, "tank");
        // Loading "tank" gives back the three charisma points set after the save, so the reset
        // wrote the named build before it cleared the state.
        assertEquals(3, PerkDataManager.getPoints("charisma"));
    }

    @Test
    public void workingBuildSurvivesThroughTheCache() {
        startMain();
        click(R.id.intelligence_bar_up);
        main.getDataProvider().selectPerk("Medic", 1);
        controller.pause().stop().destroy();

        // With the activity destroyed and the static state cleared, only the cached build is left
        // to restore from.
        resetBuild();
        startMain();
        assertEquals("2", text(R.id.intelligence_count));
        assertEquals(1, main.getDataProvider().getSelectedCount());
        // One perk gives level 1, and eight points spent leave 20.
        assertEquals("1", text(R.id.toolbar_level_value_view));
        assertEquals("20", text(R.id.view_alert_count_textview));
        // A width above zero shows the counter was laid out, not just given its text.
        assertTrue(main.findViewById(R.id.view_alert_count_textview).getWidth() > 0);
    }
}
