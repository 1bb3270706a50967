package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service: sends nothing, keeps each logged event in memory.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only kept in memory, unlike Firebase Analytics, which sends logged events on.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }
}
