/*
 * Binds the selected perks of a PerkModel to rows that can be dragged and swiped, using the
 * advanced RecyclerView library. Row count, stable ids and view types are read live from the
 * model, and drag moves and swipe removals are written back through movePerk and
 * removeSelectedPerk. Each row shows its position as a level number, coloured by comparing the
 * perk's level requirement with the current level and with that number. Swipes yield RemoveAction
 * or DeselectAction objects, which change the model, notify the adapter and report to the
 * RoadmapListener; row clicks go out through the same listener.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

public class RoadmapAdapter extends RecyclerView.Adapter<RoadmapAdapter.PerkViewHolder>
        implements DraggableItemAdapter<RoadmapAdapter.PerkViewHolder>, SwipeableItemAdapter<RoadmapAdapter.PerkViewHolder> {

    /**
     * Shared with the fragment that created the adapter. Count, ids and binds all read from it
     * directly, so any change made to the selection elsewhere needs a notify call on this adapter.
     */
    private PerkModel model;
    private Resources resources;
    private RoadmapListener listener;
    /**
     * Built once in the constructor and reused on every bind, so binding a row does not create new
     * listeners.
     */
    private View.OnClickListener itemViewClickListener;
    private View.OnClickListener containerClickListener;

    /**
     * Clicks on the whole row report isItemView true. Nothing happens while no listener is set.
     */
    private void onItemViewClick(View view) {
        if (listener != null) {
            listener.onRowClick(view, true);
        }
    }

    /**
     * Clicks on the inner container pass the view through getParentViewHolderItemView before reporting it,
     * with isItemView false.
     */
    private void onContainerClick(View view) {
        if (listener != null) {
            listener.onRowClick(RecyclerViewAdapterUtils.getParentViewHolderItemView(view), false);
        }
    }

    /**
     * Finds each child view once per inflated row. getSwipeableContainerView gives the swipe
     * manager the container to slide, while setSwipeBackground sets its backgrounds on the
     * itemView behind it.
     */
    public static class PerkViewHolder extends AbstractDraggableSwipeableItemViewHolder {
        public FrameLayout container;
        public View dragHandle;
        public TextView label;
        public TextView attributeLabel;
        public TextView attributeText;
        public TextView levelRequirementLabel;
        public TextView positionText;
        public LinearLayout starWrapper;
        public ImageView perkImage;
        public TextView attributeRequirementText;
        public TextView levelRequirementText;

        public PerkViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.container);
            dragHandle = view.findViewById(R.id.drag_handle);
            label = (TextView) view.findViewById(android.R.id.text1);
            positionText = (TextView) view.findViewById(R.id.roadmap_level);
            perkImage = (ImageView) view.findViewById(R.id.perk_image);
            starWrapper = (LinearLayout) view.findViewById(R.id.roadmap_star_wrapper);
            attributeLabel = (TextView) view.findViewById(R.id.perk_attribute_label);
            attributeText = (TextView) view.findViewById(R.id.rank_requirement_label);
            attributeRequirementText = (TextView) view.findViewById(R.id.rank_requirement);
            levelRequirementLabel = (TextView) view.findViewById(R.id.level_requirement_label);
            levelRequirementText = (TextView) view.findViewById(R.id.level_requirement);
        }

        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    /**
     * setHasStableIds(true) relies on getItemId returning each perk's catalog id, so the ids stay
     * with the perks as rows move.
     */
    public RoadmapAdapter(PerkModel perkModel, Context context) {
        model = perkModel;
        resources = context.getResources();

        itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemViewClick(view);
            }
        };

        containerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContainerClick(view);
            }
        };

        setHasStableIds(true);
    }

    /**
     * Drag start and drag end both rebind every row, so bindPerk can update the drag-state
     * backgrounds.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public void onSetSwipeBackground(PerkViewHolder perkViewHolder, int position, int swipeResult) {
        setSwipeBackground(perkViewHolder, position, swipeResult);
    }

    /**
     * Rebinds all rows through onItemStateChanged, so the swipe-state backgrounds are drawn from
     * the first frame of the swipe.
     */
    @Override
    public void onSwipeItemStarted(PerkViewHolder perkViewHolder, int position) {
        onItemStateChanged(perkViewHolder, position);
    }

    /**
     * The left and right swipe backgrounds share bg_swipe_item_right and the neutral one gets
     * bg_swipe_item_neutral. Any other type passes resource 0, which removes the background.
     */
    void setSwipeBackground(PerkViewHolder perkViewHolder, int position, int type) {
        int bgResourceId;
        switch (type) {
            case SwipeableItemConstants.DRAWABLE_SWIPE_LEFT_BACKGROUND:
            case SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                bgResourceId = R.drawable.bg_swipe_item_right;
                break;
            case SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                bgResourceId = R.drawable.bg_swipe_item_neutral;
                break;
            default:
                bgResourceId = 0;
                break;
        }
        perkViewHolder.itemView.setBackgroundResource(bgResourceId);
    }

    public void setListener(RoadmapListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return model.getSelectedCount();
    }

    /**
     * Catalog id of the perk at this position; it does not change when the perk moves.
     */
    @Override
    public long getItemId(int position) {
        return model.getSelectedPerk(position).getId();
    }

    /**
     * PerkModel builds every perk with category 0.
     */
    @Override
    public int getItemViewType(int position) {
        return model.getSelectedPerk(position).getCategory();
    }

    /**
     * View type 0, the only type PerkModel gives its perks, inflates list_item_draggable; any
     * other value inflates list_item2_draggable.
     */
    @Override
    public PerkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean defaultType = viewType == 0;
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(defaultType ? R.layout.list_item_draggable : R.layout.list_item2_draggable,
                            parent, false);
        return new PerkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PerkViewHolder perkViewHolder, int position) {
        bindPerk(perkViewHolder, position);
    }

    /**
     * Fills one row from the perk at this position: number, attribute, requirements, stars, image,
     * label and click listeners, then the state background and the slide amount.
     */
    void bindPerk(PerkViewHolder perkViewHolder, int position) {

        TextView positionText = perkViewHolder.positionText;

        // Rows count from 1, so position 0 shows "1"; the level requirement is compared with this
        // number below.
        positionText.setText(Integer.toString(position + 1));

        PerkModel.Perk perk = (PerkModel.Perk) model.getSelectedPerk(position);

        // Maps the seven attribute names to short codes. Any other name sets no text, so the view
        // keeps what it showed before.
        if (perk.getAttribute().equals("strength")) {
            perkViewHolder.attributeText.setText("STR");
        } else if (perk.getAttribute().equals("perception")) {
            perkViewHolder.attributeText.setText("PER");
        } else if (perk.getAttribute().equals("endurance")) {
            perkViewHolder.attributeText.setText("END");
        } else if (perk.getAttribute().equals("charisma")) {
            perkViewHolder.attributeText.setText("CHR");
        } else if (perk.getAttribute().equals("intelligence")) {
            perkViewHolder.attributeText.setText("INT");
        } else if (perk.getAttribute().equals("agility")) {
            perkViewHolder.attributeText.setText("AGI");
        } else if (perk.getAttribute().equals("luck")) {
            perkViewHolder.attributeText.setText("LCK");
        }

        int attributeRequirement = perk.getAttributeRequirement();
        perkViewHolder.attributeRequirementText.setText(Integer.toString(attributeRequirement));

        int levelRequirement = perk.getLevelRequirement();
        int color;
        // colorError when the requirement is above PerkDataManager's level, colorWarning when it
        // is above this row's number, otherwise the default text colour. E.g. requirement 8 with
        // level 20 is colorWarning at row 5 and the default colour at row 9. The row number gets
        // the same colour.
        if (levelRequirement > PerkDataManager.getLevel()) {
            color = R.color.colorError;
        } else if (levelRequirement > (position + 1)) {
            color = R.color.colorWarning;
        } else {
            color = android.R.color.tertiary_text_dark;
        }
        perkViewHolder.levelRequirementText.setTextColor(resources.getColor(color));

        positionText.setTextColor(resources.getColor(color));
        perkViewHolder.levelRequirementText.setText(Integer.toString(levelRequirement));

        LinearLayout starWrapper = perkViewHolder.starWrapper;
        // The wrapper is emptied first so that stars from a recycled row do not stack up. One grey
        // star is then added per rank, e.g. three for rank 3.
        starWrapper.removeAllViews();

        int stars = perk.getRank();

        for(int i = 0 ; i < stars ; i++) {
            ImageView star = new ImageView(FalloutApp.getContext());
            star.setImageResource(R.drawable.ic_star_grey_12dp);
            starWrapper.addView(star);
        }

        // The perk's src string is turned into a drawable id by FalloutApp.getResourceId.
        perkViewHolder.perkImage.setImageResource(FalloutApp.getResourceId(perk.getSource()));

        // Set on every bind because holders are reused for other positions.
        perkViewHolder.itemView.setOnClickListener(itemViewClickListener);
        perkViewHolder.container.setOnClickListener(containerClickListener);

        perkViewHolder.label.setText(perk.getLabel());

        final int dragState = perkViewHolder.getDragStateFlags();
        final int swipeState = perkViewHolder.getSwipeStateFlags();

        // Backgrounds change only when a manager marks the drag or swipe state as updated. The
        // checks run in order: active drag, dragging, active swipe, swiping, then the normal
        // state. The first match wins.
        if (((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0) || ((swipeState & SwipeableItemConstants.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResourceId;

            if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResourceId = R.drawable.bg_item_dragging_active_state;
                DrawableUtils.clearState(perkViewHolder.container.getForeground());
            } else if ((dragState & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0) {
                bgResourceId = R.drawable.bg_item_dragging_state;
            } else if ((swipeState & SwipeableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResourceId = R.drawable.bg_item_swiping_active_state;
            } else if ((swipeState & SwipeableItemConstants.STATE_FLAG_SWIPING) != 0) {
                bgResourceId = R.drawable.bg_item_swiping_state;
            } else {
                bgResourceId = R.drawable.bg_item_normal_state;
            }

            perkViewHolder.container.setBackgroundResource(bgResourceId);
        }

        // A perk flagged selected is drawn slid fully off to the left, and any other perk at rest.
        // DeselectAction clears the flag and rebinds the row, which slides it back.
        float swipeAmount = perk.isSelected() ? SwipeableItemConstants.OUTSIDE_OF_THE_WINDOW_LEFT : 0f;
        perkViewHolder.setSwipeItemHorizontalSlideAmount(swipeAmount);
    }

    /**
     * The library reports the drop as from and to adapter positions, and movePerk applies them as
     * a remove followed by an insert.
     */
    @Override
    public void onMoveItem(int from, int to) {
        model.movePerk(from, to);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * A drag can start only from a touch inside the drag handle.
     */
    @Override
    public boolean onCheckCanStartDrag(PerkViewHolder perkViewHolder, int position, int x, int y) {
        return isInDragBounds(perkViewHolder, position, x, y);
    }

    @Override
    public int onGetSwipeReactionType(PerkViewHolder perkViewHolder, int position, int x, int y) {
        return computeSwipeReactionType(perkViewHolder, position, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(PerkViewHolder perkViewHolder, int position) {
        return getDragRange(perkViewHolder, position);
    }

    /**
     * Returning null places no range limit on dragging, and onCheckCanDrop accepts every target.
     */
    public ItemDraggableRange getDragRange(PerkViewHolder holder, int position) {
        return null;
    }

    /**
     * onItemRemoved fires after the removal slide ends, with the position captured at swipe time.
     * onRowClick receives the row's itemView and whether the click came from it directly.
     */
    public interface RoadmapListener {
        void onItemRemoved(int position);

        void onRowClick(View view, boolean isItemView);
    }

    @Override
    public SwipeResultAction onSwipeItem(PerkViewHolder perkViewHolder, int position, int reason) {
        return createSwipeAction(perkViewHolder, position, reason);
    }

    /**
     * A touch on the drag handle returns 0, so no swipe starts there. Elsewhere the row can be
     * swiped left, and a swipe cannot start to the right.
     */
    public int computeSwipeReactionType(PerkViewHolder perkViewHolder, int position, int x, int y) {
        if (isInDragBounds(perkViewHolder, position, x, y)) {
            return 0;
        }
        // Swipe reaction flags
        return SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT | SwipeableItemConstants.REACTION_MASK_START_SWIPE_RIGHT;
    }

    /**
     * Shifts the touch point by the container's offset, with its translation rounded half up for
     * positive values (e.g. 3.6 becomes 4). This gives the point in the container's coordinates,
     * where ViewHitTester tests it against the handle. It is used both to allow drags and to block
     * swipes.
     */
    public boolean isInDragBounds(PerkViewHolder perkViewHolder, int position, int x, int y) {
        View container = perkViewHolder.container;
        View handle = perkViewHolder.dragHandle;
        return ViewHitTester.isPointInView(handle,
                x - (container.getLeft() + (int) (container.getTranslationX() + 0.5f)),
                y - (container.getTop() + (int) (container.getTranslationY() + 0.5f)));
    }

    /**
     * Rebinds every row instead of the one at position, so each state background is refreshed.
     */
    public void onItemStateChanged(PerkViewHolder perkViewHolder, int position) {
        notifyDataSetChanged();
    }

    /**
     * A right swipe toggles: a selected perk gets DeselectAction, otherwise RemoveAction. A left
     * swipe always removes. Other results return null for position -1 and otherwise deselect. A
     * right swipe with position -1 throws from getSelectedPerk.
     */
    public SwipeResultAction createSwipeAction(PerkViewHolder perkViewHolder, int position, int reason) {
        if (reason == SwipeableItemConstants.RESULT_SWIPED_RIGHT) {
            return model.getSelectedPerk(position).isSelected() ?
                    new DeselectAction(this, position) : new RemoveAction(this, position);
        } else if (reason == SwipeableItemConstants.RESULT_SWIPED_LEFT) {
            return new RemoveAction(this, position);
        } else if (position == -1) {
            return null;
        } else {
            return new DeselectAction(this, position);
        }
    }

    /**
     * onPerformAction() and onSlideAnimationEnd() must run before onCleanUp(), because onCleanUp() drops the adapter reference. The position is
     * fixed at creation.
     */
    private static class RemoveAction extends SwipeResultActionRemoveItem {
        private RoadmapAdapter adapter;
        private final int position;

        RemoveAction(RoadmapAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            // The model loses the perk before notifyItemRemoved, so the item count already matches
            // when RecyclerView asks. removeSelectedPerk also saves the list and holds the perk
            // for undo.
            super.onPerformAction();
            adapter.model.removeSelectedPerk(position);
            adapter.notifyItemRemoved(position);
        }

        @Override
        protected void onSlideAnimationEnd() {
            // Told only after the slide animation ends, using the position captured when the
            // action was created.
            super.onSlideAnimationEnd();
            if (adapter.listener != null) {
                adapter.listener.onItemRemoved(position);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            adapter = null;
        }
    }

    /**
     * Slides a selected row back instead of removing it. onPerformAction clears the perk's flag
     * and rebinds only that position, so bindPerk sets a slide amount of 0; a perk that is not
     * selected is left alone. The adapter reference is dropped in onCleanUp.
     */
    private static class DeselectAction extends SwipeResultActionDefault {
        private RoadmapAdapter adapter;
        private final int position;

        DeselectAction(RoadmapAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            // Reads the perk at the position captured at swipe time.
            Perks.Perk perk = adapter.model.getSelectedPerk(position);
            if (perk.isSelected()) {
                perk.setSelected(false);
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            adapter = null;
        }
    }
}
