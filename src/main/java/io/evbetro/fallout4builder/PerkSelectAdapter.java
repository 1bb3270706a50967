/*
 * Presents one SPECIAL attribute's perks, parsed from a JSON array, as an expandable RecyclerView
 * list in which each group is a perk and each child is one of its ranks. The constructor turns the
 * JSON into PerkGroup and PerkChild objects once. Binding reads the current selection from the
 * PerkModel to draw filled or empty stars, and compares each rank's level requirement with
 * PerkDataManager.getLevel(). Clicks on both row types go to onClick, which maps the wrapped
 * adapter position back to a group and child through the expandable item manager. A group click
 * toggles expansion, and a child click reports the perk name and rank to the listener and then
 * rebinds every row.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class PerkSelectAdapter extends AbstractExpandableItemAdapter implements View.OnClickListener {
    /**
     * Used to look up the card and text colors when binding child rows.
     */
    private Resources resources;
    /**
     * May be null; notifyPerkChanged skips the call in that case.
     */
    private PerkChangeListener listener;
    private List<PerkGroup> groups;
    /**
     * Holds the expansion state. onClick needs it to turn a flat position into a group and child
     * and to expand or collapse groups.
     */
    private RecyclerViewExpandableItemManager expandCollapseController;
    /**
     * The selection model consulted when stars and rank indicators are drawn.
     */
    private PerkModel build;

    /**
     * One perk. Its name, image name and attribute requirement are taken from the first rank's
     * JSON object, and childCount equals the number of rank objects.
     */
    class PerkGroup extends PerkListItem {
        public final String name;
        public final String imageName;
        public final int attributeRequirement;
        public final int childCount;
        public final List<PerkChild> children = new ArrayList<>();

        public PerkGroup(long id, String name, String imageName, int attributeRequirement, int childCount) {
            super(id);
            this.name = name;
            this.imageName = imageName;
            this.attributeRequirement = attributeRequirement;
            this.childCount = childCount;
        }
    }

    /**
     * One rank of a perk. If a key is missing, reading stops at that key, so fields not yet read
     * keep null or 0, and the child is still created.
     */
    class PerkChild extends PerkListItem {
        public final JSONObject json;
        public String description;
        int rank;
        int levelRequirement;

        public PerkChild(long id, JSONObject json) {
            super(id);
            this.json = json;
            try {
                this.description = json.getString("description");
                this.rank = json.getInt("rank");
                this.levelRequirement = json.getInt("lvlRequirement");
            } catch (JSONException e) {
                Timber.d(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * The id serves as the stable id: the group's index in the array for a group, and the rank's
     * index within its group for a child.
     */
    abstract class PerkListItem {
        public final long id;

        public PerkListItem(long id) {
            this.id = id;
        }
    }

    class GroupViewHolder extends AbstractExpandableItemViewHolder {
        TextView title;
        ImageView icon;
        TextView requirement;
        LinearLayout starWrapper;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(android.R.id.text1);
            this.icon = (ImageView) itemView.findViewById(R.id.perk_image);
            this.requirement = (TextView) itemView.findViewById(R.id.requirement);
            this.starWrapper = (LinearLayout) itemView.findViewById(R.id.star_wrapper);
        }
    }

    class ChildViewHolder extends AbstractExpandableItemViewHolder {
        TextView description;
        ImageView rankIndicator;
        TextView levelRequirement;
        CardView wrapper;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.description = (TextView) itemView.findViewById(R.id.rank_description);
            this.rankIndicator = (ImageView) itemView.findViewById(R.id.rank_star_indicator);
            this.levelRequirement = (TextView) itemView.findViewById(R.id.perk_select_level_req);
            this.wrapper = (CardView) itemView.findViewById(R.id.perk_select_rank_wrapper);
        }
    }

    public interface PerkChangeListener {
        void onPerkRankChanged(String name, int rank);
    }

    public PerkSelectAdapter(JSONArray array, RecyclerViewExpandableItemManager controller, PerkModel build, Context context) {
        setHasStableIds(true);
        this.expandCollapseController = controller;
        this.build = build;
        this.resources = context.getResources();
        this.groups = new ArrayList<>();
        try {

            // Each element of the array holds one perk's ranks in order. For example, a perk with
            // three rank objects becomes a group with childCount 3 and children with ids 0, 1 and
            // 2.
            for (int i = 0; i < array.length(); i++) {
                JSONArray group = array.getJSONArray(i);
                int count = group.length();
                PerkGroup parent = new PerkGroup(
                        i,
                        group.getJSONObject(0).getString("name"),
                        group.getJSONObject(0).getString("src"),
                        group.getJSONObject(0).getInt("attributeRequirement"),
                        count
                );
                for (int j = 0; j < count; j++) {
                    PerkChild child = new PerkChild(j, group.getJSONObject(j));
                    parent.children.add(child);
                }
                groups.add(parent);
            }
        } catch (JSONException e) {
            Timber.d(e.toString());
            e.printStackTrace();
        }
    }

    private void notifyPerkChanged(String name, int rank) {
        if (listener != null) {
            listener.onPerkRankChanged(name, rank);
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        return this.groups.get(groupPosition).children.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).children.get(childPosition).id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        return createGroupViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder groupViewHolder, int groupPosition, int viewType) {
        bindGroupViewHolder((GroupViewHolder) groupViewHolder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder childViewHolder, int groupPosition, int childPosition, int viewType) {
        bindChildViewHolder((ChildViewHolder) childViewHolder, groupPosition, childPosition, viewType);
    }

    public void setListener(PerkChangeListener listener) {
        this.listener = listener;
    }

    public void bindGroupViewHolder(GroupViewHolder groupViewHolder, int groupPosition, int viewType) {
        PerkGroup group = this.groups.get(groupPosition);
        groupViewHolder.title.setText(group.name);
        groupViewHolder.icon.setImageResource(FalloutApp.getResourceId(group.imageName));
        groupViewHolder.requirement.setText(Integer.toString(group.attributeRequirement));
        // Holders are recycled, so the old stars are cleared first; without this, each bind would
        // add more stars to those left by earlier binds.
        groupViewHolder.starWrapper.removeAllViews();
        // Draws one star per rank, filled when that rank number is selected for the perk. For
        // example, with ranks 1 and 2 of a three-rank perk selected, two stars are filled and one
        // is an outline.
        for (int j = 0; j < group.childCount; j++) {
            ImageView star = new ImageView(FalloutApp.getContext());
            star.setImageResource(
                    this.build.isSelected(group.name, group.children.get(j).rank) ?
                            R.drawable.ic_star_green_24dp : R.drawable.ic_star_border_green_24dp);
            groupViewHolder.starWrapper.addView(star);
        }
    }

    public void bindChildViewHolder(ChildViewHolder childViewHolder, int groupPosition, int childPosition, int viewType) {
        PerkGroup group = this.groups.get(groupPosition);
        PerkChild child = this.groups.get(groupPosition).children.get(childPosition);
        childViewHolder.rankIndicator.setImageResource(build.isSelected(group.name, child.rank) ?
                R.drawable.ic_star_grey_16dp : R.drawable.ic_star_border_grey_16dp);
        int level = child.levelRequirement;
        int playerLevel = PerkDataManager.getLevel();
        // A rank the player's level has not reached is drawn grey and flat, and reaching the level
        // exactly counts as reached. For example, a requirement of 10 at player level 7 is greyed,
        // and a requirement of 7 is not.
        if (level > playerLevel) {
            childViewHolder.wrapper.setCardBackgroundColor(this.resources.getColor(android.R.color.darker_gray));
            childViewHolder.wrapper.setCardElevation(0);
            childViewHolder.levelRequirement.setTextColor(this.resources.getColor(android.R.color.primary_text_light));
        } else {
            childViewHolder.wrapper.setCardBackgroundColor(this.resources.getColor(R.color.colorPrimaryDark));
            childViewHolder.wrapper.setCardElevation(1);
            childViewHolder.levelRequirement.setTextColor(this.resources.getColor(android.R.color.primary_text_dark));
        }
        childViewHolder.levelRequirement.setText(Integer.toString(level));
        childViewHolder.description.setText(child.description);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return canExpandOrCollapseGroup((GroupViewHolder) holder, groupPosition, x, y, expand);
    }

    /**
     * Always false, so the library never expands or collapses a group through its own touch
     * handling, and onClick stays the only way to do it.
     */
    public boolean canExpandOrCollapseGroup(GroupViewHolder groupViewHolder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        return createChildViewHolder(viewGroup, viewType);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.groups.get(groupPosition).id;
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.perk_select_group_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        // Group and child holders both use this adapter as their click listener, so every click
        // arrives at onClick.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.perk_select_child_item, parent, false);
        ChildViewHolder holder = new ChildViewHolder(view);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Finds the RecyclerView that holds the clicked row so that its holder's position can be
        // read.
        RecyclerView rv = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        int adapterPosition = rv.getChildViewHolder(v).getAdapterPosition();
        // The holder has no current adapter position, so the click is ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) return;
        // Map the wrapped adapter position back to this adapter's group/child position
        int flatPosition = WrapperAdapterUtils.unwrapPosition(rv.getAdapter(), this, adapterPosition);
        // The manager packs the group and child into one long; group rows get a child of
        // NO_POSITION, which the check below tests.
        long packedPosition = this.expandCollapseController.getExpandablePosition(flatPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);
        PerkGroup group = this.groups.get(groupPosition);
        // No child position marks a group row, which toggles between expanded and collapsed.
        if (childPosition == RecyclerView.NO_POSITION) {
            Timber.d("GROUP CLICKED AT: " + groupPosition);
            if (this.expandCollapseController.isGroupExpanded(groupPosition)) {
                expandCollapseController.collapseGroup(groupPosition);
            } else {
                expandCollapseController.expandGroup(groupPosition);
            }
        } else {
            Timber.d("CHILD CLICKED AT: " + childPosition);
            PerkChild child = this.groups.get(groupPosition).children.get(childPosition);
            // Reports the rank stored in the child's JSON rather than its position in the list.
            // The following notifyDataSetChanged rebinds every row after the listener has run, so
            // the stars and indicators show the new selection.
            notifyPerkChanged(group.name, child.rank);
            notifyDataSetChanged();
        }
    }
}
