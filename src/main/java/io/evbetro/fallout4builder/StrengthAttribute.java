/*
 * Turns the strength count and the highest selected ranks of Strong Back, Iron Fist and Big
 * Leagues into display strings for carry weight and melee bonuses. The perk checks go through a
 * static provider stored when a control is constructed, so these getters need a control built
 * first. The constructor binds the strength views by resource name, sets the starting value and
 * wires the buttons.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StrengthAttribute extends StatControl {
    /**
     * Shared by all instances; each construction overwrites it.
     */
    private static PerkModel perkManager;

    public StrengthAttribute() {

    }

    public StrengthAttribute(View view, int val, Context context) {

        progressBar = (ProgressBar) view.findViewById(PerkDataManager.getResourceId("strength_progress_bar", context));

        label = (TextView) view.findViewById(PerkDataManager.getResourceId("strength_count", context));

        incrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("strength_bar_up", context));
        decrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("strength_bar_down", context));

        this.setValue("strength", val);

        this.bindButtons("strength", context);

        perkManager = ((MainActivity) context).getDataProvider();

    }



    public static StrengthAttribute create(View view, Context context) {

        // Always starts at 1 point.
        StrengthAttribute bar = new StrengthAttribute(view, 1, context);

        return bar;

    }





    public static String getCarryWeight() {
        // 200 base carry weight, 10 per point.

        int baseCW = 200;
        int total = baseCW + (PerkDataManager.getPoints("strength") * 10);


        // Only the highest selected rank counts; 5 strength with rank 1 gives 200 + 50 + 25 =
        // "275CW".
        if (perkManager.isSelected("Strong Back", 2)) {
            total = total + 50;
        } else if (perkManager.isSelected("Strong Back", 1)) {
            total = total + 25;
        }


        return total + "CW";
    }

    public static String getIronFistBonus() {

        double dmgPerPoint = 0.1;
        double extraDmg = 0.0;

        // Rank bonuses step by 20, from 20 at rank 1 to 100 at rank 5, and only the highest
        // selected rank applies.
        if (perkManager.isSelected("Iron Fist", 5)) {
            extraDmg =  100;
        } else if (perkManager.isSelected("Iron Fist", 4)) {
            extraDmg = 80;
        } else if (perkManager.isSelected("Iron Fist", 3)) {
            extraDmg = 60;
        } else if (perkManager.isSelected("Iron Fist", 2)) {
            extraDmg = 40;
        } else if (perkManager.isSelected("Iron Fist", 1)) {
            extraDmg = 20;
        }

        // 10% per point plus the rank bonus; Math.round gives a long that Double.toString widens
        // to a double, so 3 strength with rank 2 gives "+70.0%".
        return "+" + Double.toString(Math.round(dmgPerPoint * 100 * (double) PerkDataManager.getPoints("strength") + extraDmg)) + "%";
    }

    public static String getBigLeaguesBonus() {

        double dmgPerPoint = 0.1;
        double extraDmg = 0.0;

        if (perkManager.isSelected("Big Leagues", 5)) {
            extraDmg =  100;
        } else if (perkManager.isSelected("Big Leagues", 4)) {
            extraDmg = 80;
        } else if (perkManager.isSelected("Big Leagues", 3)) {
            extraDmg = 60;
        } else if (perkManager.isSelected("Big Leagues", 2)) {
            extraDmg = 40;
        } else if (perkManager.isSelected("Big Leagues", 1)) {
            extraDmg = 20;
        }

        // Same formula and output format as getIronFistBonus, driven by Big Leagues ranks.
        return "+" + Double.toString(Math.round(dmgPerPoint * 100 * (double) PerkDataManager.getPoints("strength") + extraDmg)) + "%";
    }


}
