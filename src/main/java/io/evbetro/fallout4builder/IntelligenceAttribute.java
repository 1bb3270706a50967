/*
 * Binds the intelligence widgets to the shared intelligence count and formats the XP bonus and
 * skill penalty from it. It keeps no provider reference, since neither value depends on perks.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class IntelligenceAttribute extends StatControl {


    public IntelligenceAttribute() {

    }

    public IntelligenceAttribute(View view, int val, Context context) {

        progressBar = (ProgressBar) view.findViewById(PerkDataManager.getResourceId("intelligence_progress_bar", context));

        label = (TextView) view.findViewById(PerkDataManager.getResourceId("intelligence_count", context));

        incrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("intelligence_bar_up", context));
        decrementButton = (ImageView) view.findViewById(PerkDataManager.getResourceId("intelligence_bar_down", context));

        this.setValue("intelligence", val);

        this.bindButtons("intelligence", context);

    }



    public static IntelligenceAttribute create(View view, int val ,Context context) {

        IntelligenceAttribute bar = new IntelligenceAttribute(view, val, context);

        return bar;

    }

    public static String getXpBonus() {

        // 3% per point: 5 intelligence gives "+15%".
        return "+" + Integer.toString(3 * PerkDataManager.getPoints("intelligence")) + "%";
    }

    public static String getSkillPenalty() {

        int IntBase = 12;

        // Counts down from 12 with no sign prefix; 10 intelligence gives "2%", and counts above 12
        // give a negative number.
        return (IntBase - PerkDataManager.getPoints("intelligence")) + "%";
    }

}
