/*
 * Binds the agility widgets in a layout to the shared agility point count and turns that count,
 * plus the selected Pickpocket rank, into display strings. The constructor looks up views by
 * resource name, sets the starting value, wires the buttons and stores the data provider in a
 * static field that getPickpocketBonus reads, so a control must be built before that method runs.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AgilityAttribute extends StatControl {
    /**
     * Static, so every instance shares it and the provider from the most recently constructed
     * control wins.
     */
    private static PerkModel perkManager;

    public AgilityAttribute() {

    }

    public AgilityAttribute(View view, int val, Context context) {

        progressBar = (ProgressBar) view.findViewById(PerkDataManager.getResourceId("agility_progress_bar", context));

        label = (TextView) view.findViewById(PerkDataManager.getResourceId("agility_count", context));

        incrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("agility_bar_up", context));
        decrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("agility_bar_down", context));

        this.setValue("agility", val);

        this.bindButtons("agility", context);

        perkManager = ((MainActivity) context).getDataProvider();

    }



    public static AgilityAttribute create(View view, Context context) {

        // Always starts at 1 point, unlike the create methods that take a starting value.
        AgilityAttribute bar = new AgilityAttribute(view, 1, context);

        return bar;

    }

    public static String getActionPoints() {

        int baseAP = 60;
        // 60 AP base plus 10 per point, so 5 agility gives "110AP".
        int total = baseAP + (PerkDataManager.getPoints("agility") * 10);


        return Integer.toString(total) + "AP";
    }


    public static String getPickpocketBonus() {
        // Pickpocket: 25,50,75,100
        int total = PerkDataManager.getPoints("agility");

        // Ranks are tested from the highest down, so only the highest selected rank adds its
        // bonus; 3 agility with rank 2 gives "+53%".
        if (perkManager.isSelected("Pickpocket", 4)) {
            total = total + 100;
        } else if (perkManager.isSelected("Pickpocket", 3)) {
            total = total + 75;
        } else if (perkManager.isSelected("Pickpocket", 2)) {
            total = total + 50;
        } else if (perkManager.isSelected("Pickpocket", 1)) {
            total = total + 25;
        }

        return "+" + total + "%";
    }

    public static String getAgilityPenalty() {
        // Multiplication binds before string concatenation, so 4 agility gives "-12%".
        return "-" + PerkDataManager.getPoints("agility") * 3 + "%";
    }


}
