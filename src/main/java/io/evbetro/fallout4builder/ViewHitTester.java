/*
 * Tests whether a point lies inside a view's translated bounds, using the view's position in its
 * parent's coordinates.
 */
package io.evbetro.fallout4builder;

import android.view.View;

public class ViewHitTester {

    public static boolean isPointInView(View view, int x, int y) {
        // Adding 0.5 and then truncating rounds a positive translation to the nearest integer: 4.6
        // becomes 5.
        int xTranslate = (int)(0.5f + view.getTranslationX());
        int yTranslate = (int)(0.5f + view.getTranslationY());
        int left = view.getLeft() + xTranslate;
        int right = view.getRight() + xTranslate;
        int top = view.getTop() + yTranslate;
        int bottom = view.getBottom() + yTranslate;

        // Edges are inclusive, so a point on the right or bottom edge counts as inside.
        return x >= left && x <= right && y >= top && y <= bottom;

    }



}
