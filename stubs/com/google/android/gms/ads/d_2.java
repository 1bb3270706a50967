package com.google.android.gms.ads;

/**
 * Stand-in for the ad size: the standard banner, 320 by 50 dp.
 */
public class d_2 {

    public static final d_2 a = new d_2(320, 50);

    final int width;
    final int height;

    d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
