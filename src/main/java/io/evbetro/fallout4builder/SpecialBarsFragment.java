package io.evbetro.fallout4builder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SpecialBarsFragment extends android.support.v4.app.i {

    /**
     * Keyed by attribute name; each inflation replaces the entries with controls bound to the
     * newly inflated view.
     */
    public static Map<String, StatControl> bars = new HashMap<>();

    private static Bundle arguments;
    private static View barsView;
    private Context context;

    /**
     * Every name in PerkDataManager.attributeNames must already be a key in bars, so this can only
     * run after the view has been inflated; a missing key throws NullPointerException.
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

    @Override public void a(final Context ctx) {
        super.a(ctx);
        context = ctx;
        // The context becomes the shared static load listener; a later attach replaces it and f()
        // sets it back to null.
        if(ctx instanceof PerkDataManager.OnBuildLoadedListener) {
            PerkDataManager.loadListener = (PerkDataManager.OnBuildLoadedListener) ctx;
        } else {
            throw new RuntimeException(ctx.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        barsView = inflater.inflate(R.layout.fragment_special_bars, container, false);

        // These keys must match the names in PerkDataManager.attributeNames exactly, or the lookup
        // in updateBars fails.
        bars.put("strength", StrengthAttribute.create(barsView, context));
        bars.put("perception", PerceptionStatView.create(barsView, 1, context));
        bars.put("endurance", EnduranceAttribute.create(barsView, 1, context));
        bars.put("charisma", CharismaAttribute.create(barsView, 1, context));
        bars.put("intelligence", IntelligenceAttribute.create(barsView, 1, context));
        bars.put("agility", AgilityAttribute.create(barsView, context));
        bars.put("luck", LuckStatView.create(barsView, context));

        return barsView;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void f() {
        super.f();
        PerkDataManager.loadListener = null;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
    }

    @Override public void g() {
        super.g();
    }

    @Override public void x() {
        super.x();
        // The restore runs before the point map is read, so the bars show whatever state
        // restoreTemp leaves.
        PerkDataManager.restoreTemp(m());
        updateBars(PerkDataManager.getPointMap());
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

}
