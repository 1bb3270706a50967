/*
 * Ties the luck bar's progress bar, counter and up and down buttons, found inside a view by
 * resource name, to the shared stat control behaviour, and turns the stored luck points into a
 * short text. The constructor sets the starting value before it binds the buttons. create always
 * starts the bar at one point.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stat control bound to the luck bar views, which are looked up by resource name.
 */
public class LuckAttribute extends StatControl {

    /**
     * Starting points used by create.
     */
    private static final int DEFAULT_VALUE = 1;

    public LuckAttribute() {
        super();
    }

    /**
     * Each view id is resolved from its name through PerkDataManager.getResourceId, so the layout
     * has to define luck_progress_bar, luck_count, luck_bar_up and luck_bar_down.
     */
    public LuckAttribute(View v, int startingValue, Context context) {
        super();
        this.progressBar = (ProgressBar) v.findViewById(PerkDataManager.getResourceId("luck_progress_bar", context));
        this.label = (TextView) v.findViewById(PerkDataManager.getResourceId("luck_count", context));
        this.incrementButton = (ImageView) v.findViewById(PerkDataManager.getResourceId("luck_bar_up", context));
        this.decrementButton = (ImageView) v.findViewById(PerkDataManager.getResourceId("luck_bar_down", context));
        setValue("luck", startingValue);
        this.bindButtons("luck", context);
    }

    public static LuckAttribute create(View v, Context context) {
        return new LuckAttribute(v, DEFAULT_VALUE, context);
    }

    /**
     * Lower strings go with higher points: 1 gives "14", 6 or 7 give "7", 13 to 17 give "4", 18
     * gives "3". Any count outside 1 to 18, including 0, returns "no case value".
     */
    public static String getLuckValue() {
        // Points are read again on each call, so the text follows the latest change; for example,
        // 10 points fall in the 10 to 12 group and give "5".
        switch (PerkDataManager.getPoints("luck")) {
            case 1:
                return "14";
            case 2:
                return "12";
            case 3:
                return "10";
            case 4:
                return "9";
            case 5:
                return "8";
            case 6:
            case 7:
                return "7";
            case 8:
            case 9:
                return "6";
            case 10:
            case 11:
            case 12:
                return "5";
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return "4";
            case 18:
                return "3";
            default:
                return "no case value";
        }
    }

}
