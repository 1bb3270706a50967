/*
 * Draws each home-screen widget with the build name saved for its id by the configure activity. It
 * also attaches a remote list backed by WidgetService, but only when the local flag equals "pro".
 * Removing a widget deletes its stored name.
 */
package io.evbetro.fallout4builder;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class RoadmapWidget extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Fixed at "free", so the comparison below is false and the free-version text branch runs.
        final String TEST = "free";

        // Falls back to the default widget text when no name was stored for this id.
        String buildName = RoadmapWidgetConfigureActivity.loadBuildName(context, appWidgetId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.roadmap_widget);
        views.setTextViewText(R.id.appwidget_text, buildName);

        if (TEST.equals("pro")) {

            Intent intent = new Intent(context, WidgetService.class);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra("io.evbetro.fallout4builder.BUILDNAME", buildName);
            // Storing the intent's own URI as its data makes the intents for different widget ids
            // compare as unequal; Intent.filterEquals ignores extras. This gives each widget its
            // own list adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            views.setRemoteAdapter(R.id.roadmap_widget_list, intent);

        } else {
            views.setTextViewText(R.id.free_version_widget_text, "Available with pro version");
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is redrawn on its own, so one widget's stored name does not affect another.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            // Clears the stored name so that deleted ids leave no entries behind in preferences.
            RoadmapWidgetConfigureActivity.deleteBuildName(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }
}
