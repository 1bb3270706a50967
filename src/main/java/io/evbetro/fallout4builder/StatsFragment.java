/*
 * Shows a character's derived stats as text and a line graph of health by level. onCreateView
 * binds each value TextView and the graph into static fields. onStart then takes the character
 * from the MainActivity, fills the texts through updateTexts, sets up the graph axes and plots the
 * series with redrawGraph. Text values come partly from the static bonus methods here, which map
 * selected perk ranks to fixed percentages or points, and partly from static methods of the
 * attribute classes. Because these fields are static, the view bound most recently is the one
 * every update writes to.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.text.DecimalFormat;

/**
 * A simple {@link Fragment} subclass.
 */
public class StatsFragment extends Fragment {

    /**
     * The weapon-damage TextViews are null until onCreateView assigns them; updateTexts writes to
     * them and throws NullPointerException if they are not bound yet.
     */
    public static TextView meleeText;
    public static TextView unarmedText;
    public static TextView explosivesText;
    public static TextView heavyGunsText;
    public static TextView nonAutoRiflesText;
    public static TextView nonAutoPistolsText;
    public static TextView autoWeaponsText;

    public static TextView easyCheckText, mediumCheckText, hardCheckText,
            buyPriceText, sellPriceText, settlerCapText, hitsToFillCritText,
            idiotSavantChanceText, pickpocketChanceText, fallDamageText, sprintDrainText,
            vatsAccuracyText, experiencesText;

    public static TextView physicalResistanceText, energyResistanceText, radiationResistanceText;

    /**
     * Holds the host cast to OnPerkSelectedListener; it is set in onAttach and cleared in
     * onDetach.
     */
    private OnPerkSelectedListener perkListener;

    /**
     * Null until onStart() runs; every bonus method below reads it and throws NullPointerException if
     * called earlier.
     */
    public static PerkModel character;

    /**
     * Set in onCreateView and read by onStart and redrawGraph, so both need the view to be created
     * first.
     */
    public static GraphView statsGraph;

    /**
     * Set in onAttach and used for every color lookup and for the tap Toast, so createGraphSeries
     * and onStart need the fragment to be attached.
     */
    public static Context context;

    /**
     * The interface declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnPerkSelectedListener {

    }

    /**
     * Tests ranks from highest to lowest and stops at the first one selected, 20 per rank. For
     * example, if isSelected is false for ranks 5 and 4 but true for rank 3, d is 60 and the
     * result is "+60%".
     */
    public static String riflemanBonus() {
        int d;
        if (character.isSelected("Rifleman", 5)) {d = 100; }
        else if (character.isSelected("Rifleman", 4)) {d = 80; }
        else if (character.isSelected("Rifleman", 3)) {d = 60; }
        else if (character.isSelected("Rifleman", 2)) {d = 40; }
        else if (character.isSelected("Rifleman", 1)) {d = 20; }
        else {d = 0; }
        return "+" + Integer.toString(d) + "%";
    }

    /**
     * Uses the same highest-rank-first chain as riflemanBonus: 20 per rank for five ranks, 0 when
     * no rank is selected.
     */
    public static String heavyGunnerBonus() {
        int d;
        if (character.isSelected("Heavy Gunner", 5)) {d = 100; }
        else if (character.isSelected("Heavy Gunner", 4)) {d = 80; }
        else if (character.isSelected("Heavy Gunner", 3)) {d = 60; }
        else if (character.isSelected("Heavy Gunner", 2)) {d = 40; }
        else if (character.isSelected("Heavy Gunner", 1)) {d = 20; }
        else {d = 0; }
        return "+" + Integer.toString(d) + "%";
    }

    /**
     * Uses the same five-rank chain at 20 per rank; rank 2 as the highest selected gives "+40%".
     */
    public static String gunslingerBonus() {
        int d;
        if (character.isSelected("Gunslinger", 5)) {d = 100; }
        else if (character.isSelected("Gunslinger", 4)) {d = 80; }
        else if (character.isSelected("Gunslinger", 3)) {d = 60; }
        else if (character.isSelected("Gunslinger", 2)) {d = 40; }
        else if (character.isSelected("Gunslinger", 1)) {d = 20; }
        else {d = 0; }
        return "+" + Integer.toString(d) + "%";
    }

    /**
     * Uses the same five-rank chain at 20 per rank, with "+0%" when no rank is selected.
     */
    public static String commandoBonus() {
        int d;
        if (character.isSelected("Commando", 5)) {d = 100; }
        else if (character.isSelected("Commando", 4)) {d = 80; }
        else if (character.isSelected("Commando", 3)) {d = 60; }
        else if (character.isSelected("Commando", 2)) {d = 40; }
        else if (character.isSelected("Commando", 1)) {d = 20; }
        else {d = 0; }
        return "+" + Integer.toString(d) + "%";
    }

    /**
     * Has only four ranks, at 25 each, so the top rank still reaches 100; rank 3 as the highest
     * selected gives "+75%".
     */
    public static String demolitionBonus() {
        int d;
        if (character.isSelected("Demolition", 4)) {d = 100; }
        else if (character.isSelected("Demolition", 3)) {d = 75; }
        else if (character.isSelected("Demolition", 2)) {d = 50; }
        else if (character.isSelected("Demolition", 1)) {d = 25; }
        else {d = 0; }
        return "+" + Integer.toString(d) + "%";
    }

    /**
     * Adds three independent chains, and each chain counts only its highest selected rank. For
     * example, Toughness rank 2 (20) plus Moving Target rank 1 (25) with no Nerd Rage! gives
     * "+45". The largest total is 50 + 50 + 40 = 140. The result has no percent sign, unlike the
     * weapon bonuses.
     */
    public static String physicalResistanceBonus() {
        int d = 0;
        if (character.isSelected("Toughness", 5)) {d += 50; }
        else if (character.isSelected("Toughness", 4)) {d += 40; }
        else if (character.isSelected("Toughness", 3)) {d += 30; }
        else if (character.isSelected("Toughness", 2)) {d += 20; }
        else if (character.isSelected("Toughness", 1)) {d += 10; }
        if (character.isSelected("Moving Target", 2)) {d += 50; }
        else if (character.isSelected("Moving Target", 1)) {d += 25; }
        if (character.isSelected("Nerd Rage!", 3)) {d += 40; }
        else if (character.isSelected("Nerd Rage!", 2)) {d += 30; }
        else if (character.isSelected("Nerd Rage!", 1)) {d += 20; }
        return "+" + Integer.toString(d);
    }

    /**
     * Moving Target is added here as well as in physicalResistanceBonus, so its 25 or 50 raises
     * both resistances. Refractor rank 3 with Moving Target rank 2 gives "+80".
     */
    public static String energyResistanceBonus() {
        int d = 0;
        if (character.isSelected("Refractor", 5)) {d += 50; }
        else if (character.isSelected("Refractor", 4)) {d += 40; }
        else if (character.isSelected("Refractor", 3)) {d += 30; }
        else if (character.isSelected("Refractor", 2)) {d += 20; }
        else if (character.isSelected("Refractor", 1)) {d += 10; }
        if (character.isSelected("Moving Target", 2)) {d += 50; }
        else if (character.isSelected("Moving Target", 1)) {d += 25; }
        return "+" + Integer.toString(d);
    }

    /**
     * Counts 10 per Rad Resistant rank for up to three ranks, so the result runs from "+0" to
     * "+30".
     */
    public static String radiationResistanceBonus() {
        int d;
        if (character.isSelected("Rad Resistant", 3)) {d = 30; }
        else if (character.isSelected("Rad Resistant", 2)) {d = 20; }
        else if (character.isSelected("Rad Resistant", 1)) {d = 10; }
        else {d = 0; }
        return "+" + Integer.toString(d);
    }

    /**
     * Gives the fragment an empty argument Bundle, so getArguments() returns a Bundle rather than
     * null.
     */
    public static StatsFragment newInstance() {
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public StatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stats, container, false);

        meleeText = (TextView) view.findViewById(R.id.stats_value_melee);
        unarmedText = (TextView) view.findViewById(R.id.stats_value_unarmed);
        explosivesText = (TextView) view.findViewById(R.id.stats_value_explosives);
        heavyGunsText = (TextView) view.findViewById(R.id.stats_value_heavy_guns);
        nonAutoRiflesText = (TextView) view.findViewById(R.id.stats_value_non_auto_rifles);
        nonAutoPistolsText = (TextView) view.findViewById(R.id.stats_value_non_auto_pistols);
        autoWeaponsText = (TextView) view.findViewById(R.id.stats_value_auto_weapons);

        physicalResistanceText = (TextView) view.findViewById(R.id.stats_value_physical_resistance);
        energyResistanceText = (TextView) view.findViewById(R.id.stats_value_energy_resistance);
        radiationResistanceText = (TextView) view.findViewById(R.id.stats_value_radiation_resistance);

        easyCheckText = (TextView) view.findViewById(R.id.stats_value_easy_check);
        mediumCheckText = (TextView) view.findViewById(R.id.stats_value_medium_check);
        hardCheckText = (TextView) view.findViewById(R.id.stats_value_hard_check);
        buyPriceText = (TextView) view.findViewById(R.id.stats_value_buy_price);
        sellPriceText = (TextView) view.findViewById(R.id.stats_value_sell_price);
        settlerCapText = (TextView) view.findViewById(R.id.stats_value_settler_cap);
        hitsToFillCritText = (TextView) view.findViewById(R.id.stats_value_hits_to_fill_crit);
        idiotSavantChanceText = (TextView) view.findViewById(R.id.stats_value_idiot_savant_trigger_chance);
        pickpocketChanceText = (TextView) view.findViewById(R.id.stats_value_pickpocket_chance);
        fallDamageText = (TextView) view.findViewById(R.id.stats_value_fall_damage);
        sprintDrainText = (TextView) view.findViewById(R.id.stats_value_sprint_drain);
        vatsAccuracyText = (TextView) view.findViewById(R.id.stats_value_vats_accuracy);
        experiencesText = (TextView) view.findViewById(R.id.experiences_value);
        statsGraph = (GraphView) view.findViewById(R.id.character_stats_graph);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host does not implement the interface; in that case the static context
        // below is never assigned.
        if (context instanceof OnPerkSelectedListener) {
            perkListener = (OnPerkSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPerkSelectedListener");
        }

        StatsFragment.context = context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager();
    }

    /**
     * Removes all series before adding the new one, so repeated calls replace the line instead of
     * stacking copies.
     */
    public void redrawGraph() {
        statsGraph.removeAllSeries();
        statsGraph.addSeries(createGraphSeries());
    }

    /**
     * Builds a fresh series on each call and reads colors through the static context, so the
     * fragment must be attached.
     */
    public LineGraphSeries<DataPoint> createGraphSeries() {
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
        // One point per level from 0 to 19, with the y value taken from
        // EnduranceAttribute.getHealthAtLevel for that level.
        final int maxLevel = 20;
        DataPoint[] seriesData = new DataPoint[maxLevel];
        for (int i = 0; i < maxLevel; i++) {
            seriesData[i] = new DataPoint(i, EnduranceAttribute.getHealthAtLevel(i));
        }
        // The first point is overwritten, so level 0 always plots 0.0 whatever getHealthAtLevel(0)
        // returns.
        seriesData[0] =  new DataPoint(0, 0.0);
        // resetData replaces any points the new series holds with the 20 built above.
        series.resetData(seriesData);
        series.setDrawBackground(true);
        series.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentTransparent));
        series.setDrawDataPoints(true);
        series.setDataPointsRadius(5f);

        series.setOnDataPointTapListener(new OnDataPointTapListener() {

            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                // The "#" pattern prints x with no decimals, so a tap on x = 7.0 shows "lvl:7 "
                // followed by the y value and "hp".
                DecimalFormat decimalFormat = new DecimalFormat("#");
                Toast.makeText(context, "lvl:" + decimalFormat.format(dataPoint.getX()) + " " + dataPoint.getY() + "hp", Toast.LENGTH_SHORT).show();
            }
        });
        series.setThickness(2);
        series.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        series.setDrawAsPath(true);
        series.setAnimated(false);
        return series;
    }

    /**
     * Needs onCreateView to have bound every TextView and character to be set, which onStart does
     * before calling this method.
     */
    public void updateTexts() {
        meleeText.setText(StrengthAttribute.getBigLeaguesBonus());
        unarmedText.setText(StrengthAttribute.getIronFistBonus());
        explosivesText.setText(demolitionBonus());
        heavyGunsText.setText(heavyGunnerBonus());
        nonAutoRiflesText.setText(riflemanBonus());
        nonAutoPistolsText.setText(gunslingerBonus());
        autoWeaponsText.setText(commandoBonus());

        physicalResistanceText.setText(physicalResistanceBonus());
        energyResistanceText.setText(energyResistanceBonus());
        radiationResistanceText.setText(radiationResistanceBonus());

        // The three check rows differ only by the color string passed to
        // CharismaAttribute.getModifierText.
        easyCheckText.setText(CharismaAttribute.getModifierText("yellow"));
        mediumCheckText.setText(CharismaAttribute.getModifierText("orange"));
        hardCheckText.setText(CharismaAttribute.getModifierText("red"));
        buyPriceText.setText(CharismaAttribute.getBuyPrice());
        sellPriceText.setText(CharismaAttribute.getSellPrice());
        settlerCapText.setText(CharismaAttribute.getCharismaBonus());
        // The hits-to-fill-crit row shows LuckAttribute.getLuckValue.
        hitsToFillCritText.setText(LuckAttribute.getLuckValue());
        // The idiot-savant chance row shows IntelligenceAttribute.getSkillPenalty.
        idiotSavantChanceText.setText(IntelligenceAttribute.getSkillPenalty());
        pickpocketChanceText.setText(AgilityAttribute.getPickpocketBonus());
        // The fall damage row shows AgilityAttribute.getAgilityPenalty.
        fallDamageText.setText(AgilityAttribute.getAgilityPenalty());
        sprintDrainText.setText(EnduranceAttribute.getApPerSecond());
        vatsAccuracyText.setText(PerceptionAttribute.getBonusText());
        // The experience row shows IntelligenceAttribute.getXpBonus.
        experiencesText.setText(IntelligenceAttribute.getXpBonus());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener reference is released; the static views, context and character keep
        // their last values after detach.
        perkListener = null;
    }

    /**
     * The order matters: character first, then the texts that read it, then the axis setup, and
     * the series is plotted last.
     */
    @Override public void onStart() {
        super.onStart();
        // Must come before updateTexts, since every bonus method reads character; the object getActivity()
        // returns has to be a MainActivity or the cast throws ClassCastException.
        character = ((MainActivity) getActivity()).getDataProvider();

        updateTexts();

        Viewport viewport = statsGraph.getViewport();
        // The series covers x from 0 to 19, but these manual bounds span 1 to 10, so only that
        // stretch is in view and the forced 0.0 point at level 0 falls outside it.
        viewport.setMinX(1.0);
        viewport.setMaxX(10.0);
        viewport.setXAxisBoundsManual(true);

        GridLabelRenderer gridLabel = statsGraph.getGridLabelRenderer();
        gridLabel.setGridColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // Ten horizontal labels over the range 1 to 10 give one label per whole level.
        gridLabel.setNumHorizontalLabels(10);

        gridLabel.setHorizontalLabelsColor(ContextCompat.getColor(context, R.color.colorTextPrimaryDark));
        gridLabel.setHorizontalAxisTitle("Lv.");
        gridLabel.setHorizontalAxisTitleTextSize(12f);
        gridLabel.setHorizontalAxisTitleColor(ContextCompat.getColor(context, R.color.colorTextSecondaryLight));
        // The vertical range is not set by hand, so six labels are spread over whatever y range
        // GraphView works out from the health values.
        gridLabel.setNumVerticalLabels(6);

        gridLabel.setVerticalLabelsColor(ContextCompat.getColor(context, R.color.colorTextPrimaryDark));
        gridLabel.setVerticalAxisTitle("HP");
        gridLabel.setVerticalAxisTitleTextSize(12f);
        gridLabel.setVerticalAxisTitleColor(ContextCompat.getColor(context, R.color.colorTextSecondaryLight));
        gridLabel.setTextSize(14f);

        // redrawGraph runs after the viewport and labels are set up, and it replaces any series
        // left from an earlier onStart.
        redrawGraph();
    }
}
