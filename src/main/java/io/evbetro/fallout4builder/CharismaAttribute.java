/*
 * Computes charisma-derived display values: a flat bonus, success chances for three modifier
 * colors, and buy and sell price percentages. The price strings start from getPriceMultiplier and
 * adjust it by the highest selected Cap Collector rank, read through a static provider set when a
 * control is constructed. The constructor binds the charisma views by resource name, sets the
 * value and wires the buttons.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CharismaAttribute extends StatControl {
    /**
     * Public and static: each constructed control overwrites it, and getBuyPrice and getSellPrice
     * throw NullPointerException if no control has been built yet.
     */
    public static PerkModel perkManager;

    public CharismaAttribute() {

    }

    public CharismaAttribute(View view, int val, Context context) {

        progressBar = (ProgressBar) view.findViewById(PerkDataManager.getResourceId("charisma_progress_bar", context));

        label = (TextView) view.findViewById(PerkDataManager.getResourceId("charisma_count", context));

        incrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("charisma_bar_up", context));
        decrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("charisma_bar_down", context));

        this.setValue("charisma", val);

        this.bindButtons("charisma", context);

        perkManager = ((MainActivity) context).getDataProvider();

    }



    public static CharismaAttribute create(View view, int val ,Context context) {

        CharismaAttribute bar = new CharismaAttribute(view, val, context);

        return bar;

    }





    public static String getCharismaBonus() {

        // The empty string forces string concatenation; 4 charisma gives "14" with no suffix.
        return "" + (10 + PerkDataManager.getPoints("charisma"));
    }

    public static String getModifierText(String modifier) {
        int cha = PerkDataManager.getPoints("charisma");

        // "#.#" keeps at most one decimal and drops a trailing zero, and CEILING rounds upward.
        DecimalFormat f = new DecimalFormat("#.#");
        f.setRoundingMode(RoundingMode.CEILING);

        // Each color subtracts a larger offset from 15 per charisma point and clamps the result to
        // 5%–100%: 5 charisma gives about 40 for yellow, 25 for orange and 10 for red. A null
        // modifier throws, and any other string returns "BAD MODIFIER".
        if (modifier.equals("yellow")) {
            Double result = 100 * ((cha * 0.15) - 0.35);
            if (result < 100) {
                if (result < 5) {
                    return "5%";
                }
                return f.format(result) + "%";
            }
            return "100%";
        } else if (modifier.equals("orange")) {
            Double result = 100 * ((cha * 0.15) - 0.50);
            if (result < 100) {
                if (result < 5) {
                    return "5%";
                }
                return f.format(result) + "%";
            }
            return "100%";
        } else if (modifier.equals("red")) {
            Double result = 100 * ((cha * 0.15) - 0.65);
            if (result < 100) {
                if (result < 5) {
                    return "5%";
                }
                return f.format(result) + "%";
            }
            return "100%";
        }
        return "BAD MODIFIER";

    }

    public static double getPriceMultiplier() {
        int cha = PerkDataManager.getPoints("charisma");

        // 10 charisma gives 2.0 and 1 charisma gives 3.35.
        return 3.5 - cha * 0.15;

    }

    public static String getBuyPrice() {

        // With 10 charisma this is 200 before perks, and Cap Collector rank 2 brings it to 180%.
        double result = getPriceMultiplier() * 100;

        if (perkManager.isSelected("Cap Collector", 2)) {
            result = result - 20;
        } else if (perkManager.isSelected("Cap Collector", 1)){
            result = result - 10;
        }

        DecimalFormat f = new DecimalFormat("#.#");
        f.setRoundingMode(RoundingMode.CEILING);

        // A buy price never shows below 80%.
        if (result < 80) {
            return "80%";
        } else {
            return f.format(result) + "%";
        }

    }

    public static String getSellPrice() {
        // Reciprocal of the multiplier: 10 charisma gives 50, and Cap Collector rank 2 makes it
        // 70%.
        double result = ((1.0 / getPriceMultiplier()) * 100);

        if (perkManager.isSelected("Cap Collector", 2)) {
            result = result + 20;
        } else if (perkManager.isSelected("Cap Collector", 1)){
            result = result + 10;
        }

        // Capped at 120%, which is returned before any formatting.
        if (result > 120) {
            return "120%";
        }
        DecimalFormat f = new DecimalFormat("#.#");
        f.setRoundingMode(RoundingMode.CEILING);

        return f.format(result) + "%";
    }



}
