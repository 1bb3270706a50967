/*
 * Stores the application context in a static field at startup and offers static helpers that look
 * up drawables by name and parse raw resources as JSON objects.
 */
package io.evbetro.fallout4builder;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class FalloutApp extends Application {

    /**
     * Set in onCreate. Every helper dereferences it, so a call made before the Application is
     * created throws NullPointerException.
     */
    private static Context appContext;

    /**
     * Looks up a drawable (a perk image) by its resource name. Android returns 0 when none exists.
     */
    public static int getResourceId(String name) {
        return appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns null when the resource cannot be read or does not parse as JSON, and logs the
     * failure through Timber.
     */
    public static JSONObject loadRawJson(int id) {
        JSONObject jsonObject = null;
        String jsonString = null;

        try {
            InputStream is = appContext.getResources().openRawResource(id);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "UTF-8");
        } catch (IOException ioe) {
            Timber.d("loadRawJSON: " + ioe.toString());
        }

        // A read failure leaves jsonString null, so parsing is skipped rather than run on null.
        if (jsonString == null) return null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Timber.d("loadRawJSON: " + e.toString());
        }

        return jsonObject;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the application context, not an activity, so keeping it in a static field does
        // not hold on to any screen.
        appContext = getApplicationContext();
    }
}
