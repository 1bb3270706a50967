/*
 * Gives the Robolectric tests one shared way to start MainActivity, drain the main looper and
 * reach the roadmap list and its rows. Build data lives in static PerkDataManager state, which
 * outlasts a single test. For that reason resetBuild runs before each test and restores an empty
 * perk list, one point in each of the seven stats, no saved flag and no save name. Helpers that
 * act on the screen idle the looper afterwards, so posted work has run before anything is checked.
 */
package io.evbetro.fallout4builder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the app does, with the static build state reset between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void resetBuild() {
        PerkDataManager.setPerks(new LinkedList<PerkModel.Perk>());
        PerkDataManager.setAllPoints(new int[]{1, 1, 1, 1, 1, 1, 1});
        PerkDataManager.setSaved(false);
        PerkDataManager.clearSaveName();
    }

    protected MainActivity startMain() {
        // setup takes the activity through create, start and resume, and visible attaches its
        // window so that the views get laid out.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        idle();
        return main;
    }

    /** Starts the main screen with the first rank of each perk selected and the roadmap redrawn. */
    protected void startWithPerks(String... perks) {
        startMain();
        for (String perk : perks) {
            main.getDataProvider().selectPerk(perk, 1);
        }
        main.refreshPerkFragment();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    protected RecyclerView roadmap() {
        return main.getRoadmapFragment().getView().findViewById(R.id.recycler_view);
    }

    protected RoadmapAdapter roadmapAdapter() {
        // The roadmap list holds a wrapping adapter, so the RoadmapAdapter has to be found inside
        // it.
        return WrapperAdapterUtils.findWrappedAdapter(roadmap().getAdapter(), RoadmapAdapter.class);
    }

    protected RoadmapAdapter.PerkViewHolder firstRoadmapRow() {
        return (RoadmapAdapter.PerkViewHolder) roadmap().getChildViewHolder(row(roadmap(), 0));
    }

    /** Lays the list out tall enough to hold every row, then returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        // An exact height of 20000 pixels lets the list bind every row at once, so the holder
        // lookup does not come back null for a row far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
