/*
 * Shows the perk selection screen as one RecyclerView. A ComposedAdapter stacks, for each
 * attribute in PerkDataManager.attributeNames, a section header followed by that attribute's
 * expandable PerkSelectAdapter. Each attribute gets its own expandable item manager, kept in a
 * field so that refreshControllers can collapse them all. Perk data comes from the raw perks JSON,
 * and the shared PerkModel comes from the fragment tagged "data provider". Tapping a rank selects
 * it and every lower rank, then asks MainActivity to refresh. The host context must implement
 * OnPerkSelectedListener, or onAttach throws.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.h6ah4i.android.widget.advrecyclerview.composedadapter.ComposedAdapter;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class PerkSelectFragment extends Fragment {

    private OnPerkSelectedListener listener;
    private RecyclerViewExpandableItemManager strengthController;
    private RecyclerViewExpandableItemManager perceptionController;
    private RecyclerViewExpandableItemManager enduranceController;
    private RecyclerViewExpandableItemManager charismaController;
    private RecyclerViewExpandableItemManager intelligenceController;
    private RecyclerViewExpandableItemManager agilityController;
    private RecyclerViewExpandableItemManager luckController;
    /**
     * Holds the composed adapter so that refreshAdapter can rebind every section at once.
     */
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
        ComposedAdapter composedAdapter = new ComposedAdapter();
        JSONObject data = FalloutApp.loadRawJson(R.raw.perks);
        RecyclerViewExpandableItemManager controller = null;
        for (String attribute : PerkDataManager.attributeNames) {
            switch (attribute) {
                case "strength":
                    // Created with no saved state, so expansion is not restored from
                    // savedInstanceState and every group starts collapsed.
                    this.strengthController = new RecyclerViewExpandableItemManager(null);
                    controller = this.strengthController;
                    break;
                case "perception":
                    this.perceptionController = new RecyclerViewExpandableItemManager(null);
                    controller = this.perceptionController;
                    break;
                case "endurance":
                    this.enduranceController = new RecyclerViewExpandableItemManager(null);
                    controller = this.enduranceController;
                    break;
                case "charisma":
                    this.charismaController = new RecyclerViewExpandableItemManager(null);
                    controller = this.charismaController;
                    break;
                case "intelligence":
                    this.intelligenceController = new RecyclerViewExpandableItemManager(null);
                    controller = this.intelligenceController;
                    break;
                case "agility":
                    this.agilityController = new RecyclerViewExpandableItemManager(null);
                    controller = this.agilityController;
                    break;
                case "luck":
                    this.luckController = new RecyclerViewExpandableItemManager(null);
                    controller = this.luckController;
                    break;
            }
            try {
                // The section title is the "attribute" value of the first rank of the first perk,
                // upper-cased.
                String title = data.getJSONArray(attribute)
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getString("attribute").toUpperCase();
                // The header is added before its perks, so each section follows its own title in
                // the composed list.
                composedAdapter.addAdapter(new SectionHeaderAdapter(title));
                PerkSelectAdapter adapter = new PerkSelectAdapter(
                    data.getJSONArray(attribute),
                    controller,
                    getBuild(),
                    getContext()
                );
                // A rank tap selects the tapped rank and all lower ones, then refreshes the
                // activity's views.
                adapter.setListener(new PerkSelectAdapter.PerkChangeListener() {
                    @Override
                    public void onPerkRankChanged(String name, int rank) {
                        setPerkRanks(name, rank);
                        ((MainActivity)getActivity()).refreshAfterUndo();
                    }
                });
                // Wrapping through the manager lets it turn flat positions into group and child
                // positions, which PerkSelectAdapter.onClick depends on.
                composedAdapter.addAdapter(controller.createWrappedAdapter(adapter));
                SimpleListDividerDecorator dividerDrawable = new SimpleListDividerDecorator(
                    ContextCompat.getDrawable(getContext(), R.drawable.expandable_list_divider),
                    true
                );
                recyclerView.addItemDecoration(dividerDrawable);
                // Every attribute's manager is attached to the same RecyclerView.
                controller.attachRecyclerView(recyclerView);
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.d(e.toString());
            }
        }
        this.adapter = composedAdapter;
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(composedAdapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPerkSelectedListener) {
            listener = (OnPerkSelectedListener) context;
        } else {
            // Any host that does not implement the interface makes attachment fail at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnPerkSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Selects each rank from 1 through desiredRank that is not yet selected and reports the new
     * item's position after each one. Ranks above desiredRank are left as they are. A desiredRank of 0 or
     * less does nothing.
     */
    public void setPerkRanks(String perkName, int desiredRank) {
        PerkModel build = this.getBuild();
        for (int i = 1; i <= desiredRank; i++) {
            // Ranks already selected are skipped, so asking again for the same rank adds nothing
            // and sends no notification.
            if (!build.isSelected(perkName, i)) {
                build.selectPerk(perkName, i);
                ((MainActivity) getActivity()).notifyListChanged(
                    build.getSelectedCount() - 1
                );
            }
        }
    }

    public void refreshControllers() {
        // All seven managers are created only in onCreateView, so this must not be called before
        // the view exists.
        this.strengthController.collapseAll();
        this.perceptionController.collapseAll();
        this.enduranceController.collapseAll();
        this.charismaController.collapseAll();
        this.intelligenceController.collapseAll();
        this.agilityController.collapseAll();
        this.luckController.collapseAll();
    }

    public void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    public PerkModel getBuild() {
        // The data fragment is looked up by its tag on every call, so the current instance is
        // returned after the fragment manager recreates it.
        PerkDataFragment dataProvider = (PerkDataFragment) getFragmentManager().findFragmentByTag("data provider");
        return dataProvider.getPerkModel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
