/*
 * Derives health and action point regeneration from the endurance count and the current level,
 * adding the highest selected Lifegiver rank through a static provider set when a control is
 * constructed. The constructor binds the endurance views by resource name, sets the starting value
 * and wires the buttons. getHealthAtLevel and getHealthText use algebraically equal formulas; the
 * text version clamps the level to at least 1 and rounds.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class EnduranceAttribute extends StatControl {
    private static PerkModel perkManager;

    public EnduranceAttribute() {

    }

    public EnduranceAttribute(View view, int val, Context context) {

        progressBar = (ProgressBar) view.findViewById(PerkDataManager.getResourceId("endurance_progress_bar", context));

        label = (TextView) view.findViewById(PerkDataManager.getResourceId("endurance_count", context));

        incrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("endurance_bar_up", context));
        decrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("endurance_bar_down", context));

        this.setValue("endurance", val);

        this.bindButtons("endurance", context);

        perkManager = ((MainActivity) context).getDataProvider();

    }



    public static EnduranceAttribute create(View view, int val ,Context context) {

        EnduranceAttribute bar = new EnduranceAttribute(view, val, context);

        return bar;

    }

    /**
     * The level is used as given, with no clamp; 5 endurance at level 1 gives 22.5 + 77.5 + 2.5 +
     * 2.5 = 105 before Lifegiver.
     */
    public static double getHealthAtLevel(int level) {

        double health = PerkDataManager.getPoints("endurance") * 4.5 + 77.5 + (2.5 * level ) + (0.5 * PerkDataManager.getPoints("endurance") * level);

        // Checks run from rank 3 down, so only the highest selected rank adds.
        if (perkManager.isSelected("Lifegiver", 3)) {
            health = health + 60;
        } else if (perkManager.isSelected("Lifegiver", 2)){
            health = health + 40;
        } else if (perkManager.isSelected("Lifegiver", 1)) {
            health = health + 20;
        }


        return health;
    }

    /**
     * Scales with the number of endurance points and the level
     */
    public static String getHealthText() {
        // 80 health, +5 per point. Levelups are +2.5, +0.5 per endurance point.

        int level = PerkDataManager.level;

        // Without the clamp, level 0 would subtract one level's worth of health.
        if (level < 1) {
            level = 1; // Set the level to 1 if less than 1. (level 0)
        }

        // Example: 5 endurance at level 10 gives 80 + 25 + 5 * 9 = 150, the same as getHealthAtLevel.
        double result = 80 + (5 * PerkDataManager.getPoints("endurance")) + ((2.5 + (0.5 * PerkDataManager.getPoints("endurance"))) * (level - 1.0));

        if (perkManager.isSelected("Lifegiver", 3)) {
            result = result + 60;
        } else if (perkManager.isSelected("Lifegiver", 2)){
            result = result + 40;
        } else if (perkManager.isSelected("Lifegiver", 1)) {
            result = result + 20;
        }

        // Math.round returns a long, so the text has no decimals, e.g. "150HP".
        return Math.round(result) + "HP";
    }

    public static String getApPerSecond() {

        // Each endurance point lowers the rate by 5% of 12; 10 endurance gives 12 × 0.55, about
        // 6.6.
        Double result = 12 * (1.05 - 0.05*PerkDataManager.getPoints("endurance"));

        DecimalFormat f = new DecimalFormat("#.#");
        f.setRoundingMode(RoundingMode.CEILING);

        return f.format(result) + "ap/s";
    }


}
