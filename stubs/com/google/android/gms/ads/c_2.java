package com.google.android.gms.ads;

/**
 * Stand-in for an ad request and its builder; it carries nothing.
 */
public class c_2 {

    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
