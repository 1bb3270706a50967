/*
 * Binds the perception row of the SPECIAL bars, meaning its progress bar, count label and up and
 * down buttons, by looking up each view id from its resource name, and builds the perception bonus
 * text. The constructor sets the static build field, so getBonusText needs at least one instance
 * to have been created first.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PerceptionAttribute extends StatControl {

    /**
     * Static and shared by every instance; each construction overwrites it with the provider from
     * its own context.
     */
    private static PerkModel build;

    public PerceptionAttribute() {
        super();
    }

    public PerceptionAttribute(View v, int startingValue, Context context) {
        super();
        this.progressBar = (ProgressBar) v.findViewById(PerkDataManager.getResourceId("perception_progress_bar", context));
        this.label = (TextView) v.findViewById(PerkDataManager.getResourceId("perception_count", context));
        this.incrementButton = (ImageView) v.findViewById(PerkDataManager.getResourceId("perception_bar_up", context));
        this.decrementButton = (ImageView) v.findViewById(PerkDataManager.getResourceId("perception_bar_down", context));
        setValue("perception", startingValue);
        this.bindButtons("perception", context);
        // The context must be a MainActivity, or the cast throws.
        build = ((MainActivity) context).getDataProvider();
    }

    public static PerceptionAttribute create(View v, int startingValue, Context context) {
        return new PerceptionAttribute(v, startingValue, context);
    }

    public static String getBonusText() {
        // Each perception point adds 10 percent. For example, 4 points gives 40, Awareness rank 2
        // raises it to 45, and the method returns "+45%".
        int bonusPercent = PerkDataManager.getPoints("perception") * 10;
        if (build.isSelected("Awareness", 2)) {
            bonusPercent += 5;
        }
        return "+" + Integer.toString(bonusPercent) + "%";
    }

}
