/*
 * Checks the roadmap home-screen widget, its configuration screen and the service that fills its
 * rows. Before each test, a build named "alpha" is saved with Sneak at rank 1 and Lifegiver at
 * rank 2. The configure activity must pick that build for a widget id, return RESULT_OK and update
 * the widget's text. Deleting the widget must drop the stored choice. The service factory must
 * list the build's perks, each row with its number, name and image.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 16 and 17: the roadmap widget, its configuration and the rows behind the pro gate. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void saveABuild() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Starts from an empty perk list so "alpha" holds only the two picks made below, which the
        // service test counts.
        PerkDataManager.setPerks(new LinkedList<PerkModel.Perk>());
        PerkModel model = new PerkModel();
        model.selectPerk("Sneak", 1);
        model.selectPerk("Lifegiver", 2);
        PerkDataManager.saveBuild(app, "alpha");
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTheChosenBuildAndTheFreeVersionText() {
        // Creating the widget runs its update, so before configuration it shows the default text
        // and the free-version line.
        int id = widgets.createWidget(RoadmapWidget.class, R.layout.roadmap_widget);
        assertEquals(app.getString(R.string.appwidget_text), text(widgets.getViewFor(id), R.id.appwidget_text));
        assertEquals("Available with pro version", text(widgets.getViewFor(id), R.id.free_version_widget_text));

        ActivityController<RoadmapWidgetConfigureActivity> configure = Robolectric.buildActivity(
                RoadmapWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        Activity activity = configure.get();
        // With "alpha" as the only save, the spinner starts on it.
        assertEquals("alpha", ((Spinner) activity.findViewById(R.id.roadmap_widget_spinner)).getSelectedItem());
        // Add stores the choice for this widget id, returns RESULT_OK with the same id and redraws
        // the widget with the build name.
        activity.findViewById(R.id.add_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("alpha", text(widgets.getViewFor(id), R.id.appwidget_text));

        // After a delete broadcast, loadBuildName for the id falls back to the default text, so
        // the stored name was removed.
        new RoadmapWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(app.getString(R.string.appwidget_text), RoadmapWidgetConfigureActivity.loadBuildName(app, id));
    }

    @Test
    public void configureWithoutAWidgetIdFinishesCancelled() {
        // With no widget id in the intent, the activity finishes at once as cancelled.
        Activity activity = Robolectric.buildActivity(RoadmapWidgetConfigureActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void addWithNoSavesKeepsTheConfigureScreenOpenAndCancelled() {
        // Removing the only save file leaves nothing to choose, so Add keeps the screen open and
        // the result stays cancelled.
        new File(app.getExternalFilesDir("build-saves"), "alpha").delete();
        Activity activity = Robolectric.buildActivity(RoadmapWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup().get();
        activity.findViewById(R.id.add_button).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void widgetServiceRowsListTheSavedBuildsPerks() {
        WidgetService service = Robolectric.setupService(WidgetService.class);
        // The factory reads the build name from this extra, here for widget 3.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3)
                .putExtra("io.evbetro.fallout4builder.BUILDNAME", "alpha"));
        factory.onCreate();
        // A second factory for an empty build is created after the first; the first must still
        // count two rows, so each factory keeps its own rows.
        PerkDataManager.setPerks(new LinkedList<PerkModel.Perk>());
        PerkDataManager.saveBuild(app, "empty");
        service.onGetViewFactory(new Intent().putExtra("io.evbetro.fallout4builder.BUILDNAME", "empty")).onCreate();
        assertEquals(2, factory.getCount());
        // Applies the row's RemoteViews into a throwaway FrameLayout so its views can be read.
        View row = factory.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("2", text(row, R.id.roadmap_widget_perk_number));
        assertEquals("Lifegiver - 2", text(row, R.id.roadmap_widget_perk_name));
        // The shadow records which drawable resource built the image; Lifegiver's row must use
        // perk_endurance.
        assertEquals(R.drawable.perk_endurance, shadowOf(((ImageView) row.findViewById(R.id.roadmap_widget_perk_image))
                .getDrawable()).getCreatedFromResId());
    }
}
