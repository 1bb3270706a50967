/*
 * Shows one bar per attribute and keeps the bar controls in a static map keyed by attribute name,
 * so other code can refresh them through updateBars. onCreateView inflates the layout and fills
 * the map with seven controls. onResume then calls restoreTemp and pushes the values from
 * getPointMap into those bars. While the fragment is attached, its host context serves as
 * PerkDataManager's load listener.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SpecialBarsFragment extends Fragment {

    /**
     * Static and shared by every instance: each onCreateView puts the same seven keys again, so
     * HashMap.put replaces the entries and the map holds the controls of the most recently created
     * view.
     */
    public static Map<String, StatControl> bars = new HashMap<>();

    private static Bundle arguments;
    private static View barsView;
    private Context context;

    /**
     * Looks up each name from PerkDataManager.attributeNames in bars, so every such name must be
     * one of the lowercase keys put in onCreateView; otherwise bars.get returns null and the call
     * throws NullPointerException.
     */
    public static void updateBars(HashMap<String, Integer> stats) {
        for(String name : PerkDataManager.attributeNames) {
            bars.get(name).setValue(name, stats.get(name));
        }
    }

    public static SpecialBarsFragment newInstance() {
        SpecialBarsFragment fragment = new SpecialBarsFragment();
        arguments = new Bundle();
        return fragment;
    }

    public SpecialBarsFragment() {
        // required empty public constructor
    }

    @Override public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // The context becomes the shared static load listener; a later attach replaces it and onDetach()
        // sets it back to null.
        if(ctx instanceof PerkDataManager.OnBuildLoadedListener) {
            PerkDataManager.loadListener = (PerkDataManager.OnBuildLoadedListener) ctx;
        } else {
            throw new RuntimeException(ctx.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        barsView = inflater.inflate(R.layout.fragment_special_bars, container, false);

        // Only perception, endurance, charisma and intelligence get the extra argument 1; the
        // other three factories take just the view and context.
        bars.put("strength", StrengthAttribute.create(barsView, context));
        bars.put("perception", PerceptionAttribute.create(barsView, 1, context));
        bars.put("endurance", EnduranceAttribute.create(barsView, 1, context));
        bars.put("charisma", CharismaAttribute.create(barsView, 1, context));
        bars.put("intelligence", IntelligenceAttribute.create(barsView, 1, context));
        bars.put("agility", AgilityAttribute.create(barsView, context));
        bars.put("luck", LuckAttribute.create(barsView, context));

        return barsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PerkDataManager.loadListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so bars is already filled here; restoreTemp runs
        // before getPointMap is read for the refresh.
        PerkDataManager.restoreTemp(getContext());
        updateBars(PerkDataManager.getPointMap());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
