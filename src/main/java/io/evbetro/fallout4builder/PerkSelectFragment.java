package io.evbetro.fallout4builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.bh;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows every attribute's perk list in one RecyclerView, each list under its own section header.
 */
public class PerkSelectFragment extends Fragment {

    private OnPerkSelectedListener listener;
    private com.b.a.a.a.f.l strengthController;
    private com.b.a.a.a.f.l perceptionController;
    private com.b.a.a.a.f.l enduranceController;
    private com.b.a.a.a.f.l charismaController;
    private com.b.a.a.a.f.l intelligenceController;
    private com.b.a.a.a.f.l agilityController;
    private com.b.a.a.a.f.l luckController;
    private RecyclerView.Adapter adapter;

    public interface OnPerkSelectedListener {
    }

    public PerkSelectFragment() {
    }

    public static PerkSelectFragment newInstance() {
        return new PerkSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perk_select, container, false);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        com.b.a.a.a.c.b _adapter = new com.b.a.a.a.c.b();
        JSONObject data = FalloutApp.loadRawJson(R.raw.perks);
        // Reassigned for each attribute. A name the switch does not match keeps the previous
        // controller, which is null on the first pass.
        com.b.a.a.a.f.l controller = null;
        for (String attribute : PerkDataManager.attributeNames) {
            switch (attribute) {
                case "strength":
                    this.strengthController = new com.b.a.a.a.f.l(null);
                    controller = this.strengthController;
                    break;
                case "perception":
                    this.perceptionController = new com.b.a.a.a.f.l(null);
                    controller = this.perceptionController;
                    break;
                case "endurance":
                    this.enduranceController = new com.b.a.a.a.f.l(null);
                    controller = this.enduranceController;
                    break;
                case "charisma":
                    this.charismaController = new com.b.a.a.a.f.l(null);
                    controller = this.charismaController;
                    break;
                case "intelligence":
                    this.intelligenceController = new com.b.a.a.a.f.l(null);
                    controller = this.intelligenceController;
                    break;
                case "agility":
                    this.agilityController = new com.b.a.a.a.f.l(null);
                    controller = this.agilityController;
                    break;
                case "luck":
                    this.luckController = new com.b.a.a.a.f.l(null);
                    controller = this.luckController;
                    break;
            }
            try {
                // The header text is the "attribute" field of the first rank of the first perk,
                // upper-cased.
                String title = data.getJSONArray(attribute)
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getString("attribute").toUpperCase();
                // The header is added before its list so it appears above that attribute's perks.
                _adapter.a(new SectionHeaderAdapter(title));
                PerkSelectAdapter adapter = new PerkSelectAdapter(
                    data.getJSONArray(attribute),
                    controller,
                    getBuild(),
                    m()
                );
                adapter.setListener(new PerkSelectAdapter.PerkChangeListener() {
                    @Override
                    public void onPerkRankChanged(String name, int rank) {
                        // Ranks are updated before the activity refreshes, so the refresh sees the
                        // new selection.
                        setPerkRanks(name, rank);
                        ((MainActivity)o()).refreshAfterUndo();
                    }
                });
                _adapter.a(controller.a(adapter));
                com.b.a.a.a.d.b dividerDrawable = new com.b.a.a.a.d.b(
                    android.support.v4.a.a_2.a(m(), R.drawable.expandable_list_divider),
                    true
                );
                // A divider decoration is added once per attribute, so the view carries one for
                // each entry in attributeNames.
                recyclerView.a(dividerDrawable);
                controller.a(recyclerView);
            } catch (JSONException e) {
                e.printStackTrace();
                a.a.a_2.a(e.toString());
            }
        }
        this.adapter = _adapter;
        final LinearLayoutManager llm = new LinearLayoutManager(m());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(_adapter);
        ((bh)recyclerView.getItemAnimator()).a(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPerkSelectedListener; attaching to anything else throws.
        if (context instanceof OnPerkSelectedListener) {
            listener = (OnPerkSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPerkSelectedListener");
        }
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
    }

    /**
     * Selects each rank from 1 through desiredRank that is not yet selected and reports the new
     * count after each one. Ranks above desiredRank are left as they are. A desiredRank of 0 or
     * less does nothing.
     */
    public void setPerkRanks(String perkName, int desiredRank) {
        PerkModel build = this.getBuild();
        for (int i = 1; i <= desiredRank; i++) {
            if (!build.isSelected(perkName, i)) {
                build.selectPerk(perkName, i);
                ((MainActivity) o()).notifyListChanged(
                    build.getSelectedCount()
                );
            }
        }
    }

    /**
     * Every controller must exist, so this works only after onCreateView has run with all seven
     * attributes in attributeNames.
     */
    public void refreshControllers() {
        this.strengthController.b();
        this.perceptionController.b();
        this.enduranceController.b();
        this.charismaController.b();
        this.intelligenceController.b();
        this.agilityController.b();
        this.luckController.b();
    }

    public void refreshAdapter() {
        this.adapter.d();
    }

    /**
     * Needs a PerkDataFragment tagged "data provider" in this fragment manager; without it the
     * lookup is null and this throws.
     */
    public PerkModel getBuild() {
        PerkDataFragment dataProvider = (PerkDataFragment) q().findFragmentByTag("data provider");
        return dataProvider.getPerkModel();
    }

    @Override
    public void f() {
        super.f();
        listener = null;
    }
}
