/*
 * Resets a drawable to its default state by giving it an empty state set; a null drawable is
 * ignored.
 */
package io.evbetro.fallout4builder;

import android.graphics.drawable.Drawable;

/**
 * Various helpful functions related to Drawables
 *
 */
public class DrawableUtils {
    /**
     * One shared zero-length array, so repeated calls allocate nothing.
     */
    private static final int[] emptyState = new int[0];

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(emptyState);
        }
    }
}
