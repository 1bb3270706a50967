package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK entry point: initialising contacts nothing.
 */
public class i {

    public static void a(Context context, String applicationId) {
    }
}
