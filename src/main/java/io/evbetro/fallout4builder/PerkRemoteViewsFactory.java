/*
 * Supplies the rows of a home-screen widget's list, one row per perk of the saved build named in
 * the intent that created the factory. The build is loaded once in onCreate through
 * PerkDataManager.loadPerks. Because onDataSetChanged does nothing, the rows keep showing that
 * list until the factory is created again. Each row shows a step number counting from 1, the
 * perk's label and its image.
 */
package io.evbetro.fallout4builder;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;
import timber.log.Timber;

public class PerkRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Each factory keeps the list of its own widget's build.
     */
    private List<PerkModel.Perk> perks;
    private Context context = null;
    private int appWidgetId;
    private String buildName;

    public PerkRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        );
        // Null if the intent carries no build-name extra; it is passed unchanged to loadPerks in
        // onCreate.
        buildName = intent.getStringExtra("io.evbetro.fallout4builder.BUILDNAME");
    }
    @Override
    public int getCount() {
        // The perks list is filled in onCreate, which the framework calls before it asks for the
        // count.
        return perks.size();
    }

    @Override
    public long getItemId(int pos) {
        // Using the position as the id keeps ids stable, since the list never changes after
        // onCreate.
        return pos;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int pos) {
        Timber.d("getView called");
        RemoteViews roadmapRow =
                new RemoteViews(context.getPackageName(), R.layout.roadmap_widget_row);
        // The shown number counts from 1, so position 0 is labelled "1".
        roadmapRow.setTextViewText(R.id.roadmap_widget_perk_number,
                Integer.toString(pos + 1));
        roadmapRow.setTextViewText(R.id.roadmap_widget_perk_name,
                perks.get(pos).getLabel());
        // The image resource is looked up from the perk's source name.
        roadmapRow.setImageViewResource(R.id.roadmap_widget_perk_image,
                FalloutApp.getResourceId(perks.get(pos).getSource()));
        return roadmapRow;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public boolean hasStableIds() {
        return (true);
    }
    @Override
    public void onCreate() {
        perks = PerkDataManager.loadPerks(context, buildName);
        Timber.d("PerkViewsFactory created with:");
        Timber.d(perks.toString());
    }

    @Override
    public void onDataSetChanged() {}

    @Override
    public void onDestroy() {}
}
