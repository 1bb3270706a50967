/*
 * Lets the user pick a saved build for a newly placed widget and stores the name in a private
 * SharedPreferences file. The key is "appwidget_build_" plus the widget id. The result starts as
 * RESULT_CANCELED, so backing out tells the host to drop the widget. Only the confirm button
 * stores the name, redraws the widget and returns RESULT_OK with the same id. The static load and
 * delete helpers are also used by the widget provider.
 */
package io.evbetro.fallout4builder;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import timber.log.Timber;

public class RoadmapWidgetConfigureActivity extends Activity {

    /**
     * Stays invalid until read from the launching intent's extras.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Spinner spinner;

    static final String PREFS_NAME = "io.evbetro.fallout4builder.RoadmapWidget";
    static final String PREF_PREFIX_KEY = "appwidget_build_";

    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Context context = RoadmapWidgetConfigureActivity.this;
            // The spinner lists the saved builds, so with no saves there is no selection and the
            // button does nothing.
            if (spinner.getSelectedItem() == null) return;
            String buildName = spinner.getSelectedItem().toString();
            RoadmapWidgetConfigureActivity.saveBuildName(context, widgetId, buildName);
            Timber.d(buildName);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The widget is drawn here because the host does not send an update to a widget that
            // is still being configured.
            RoadmapWidget.updateWidget(context, appWidgetManager, widgetId);

            Intent resultValue = new Intent();
            // The host expects the same widget id back in the result.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // write the build name to the SharedPreferences object for this widget
    static void saveBuildName(Context context, int appWidgetId, String buildName) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Widget 42, for example, uses the key "appwidget_build_42". apply writes to disk in the
        // background but updates memory at once, so loadBuildName sees the name immediately.
        prefsEditor.putString(PREF_PREFIX_KEY + appWidgetId, buildName);
        prefsEditor.apply();
    }

    static String loadBuildName(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key yields null here, which triggers the string-resource fallback below.
        String buildName = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (buildName != null) {
            return buildName;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteBuildName(Context context, int appWidgetId) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefsEditor.remove(PREF_PREFIX_KEY + appWidgetId);
        prefsEditor.apply();
    }

    public RoadmapWidgetConfigureActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set first, so every early finish, including the invalid-id case below, reports a cancel.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.roadmap_widget_configure);
        View addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(confirmListener);
        spinner = ((Spinner) findViewById(R.id.roadmap_widget_spinner));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PerkDataManager.listSaves(this));
        spinner.setAdapter(spinnerAdapter);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Defaults to invalid when the extras have no widget id.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Closes with the cancel result set at the start of onCreate.
            finish();
        }
    }
}
