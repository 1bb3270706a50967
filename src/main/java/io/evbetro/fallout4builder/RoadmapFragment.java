/*
 * Shows the roadmap, the ordered list of selected perks, in a RecyclerView where rows can be
 * dragged to reorder and swiped to remove. onViewCreated builds a RoadmapAdapter over the
 * activity's PerkModel, wraps it first for dragging and then for swiping, and attaches a touch
 * guard, a swipe manager and a drag manager. Removals and row clicks are passed on to
 * MainActivity, and removals also to the attached OnPerkSelectedListener. The host must implement
 * that interface and is cast to MainActivity. The public notify methods let the host refresh the
 * list after it changes outside this fragment.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

public class RoadmapFragment extends Fragment {

    private OnPerkSelectedListener listener;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The outermost adapter of the wrapper chain, the one set on the RecyclerView.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerViewSwipeManager swipeManager;
    private RecyclerViewTouchActionGuardManager touchActionGuardManager;

    private RecyclerView.Adapter adapter;

    public static RoadmapFragment newInstance() {
        return new RoadmapFragment();
    }

    /**
     * getChildAdapterPosition needs the row's itemView, which is why RoadmapAdapter resolves
     * container clicks to the parent row first. NO_POSITION, returned for instance for a row that
     * is being removed, is ignored.
     */
    private void onRowClick(View v, boolean isItemView) {
        int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            ((MainActivity) getActivity()).clearItemSelection(position);
        }
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roadmap, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws at attach time when the host does not implement OnPerkSelectedListener.
        if (context instanceof OnPerkSelectedListener)
            listener = (OnPerkSelectedListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnPerkSelectedListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());

        final NinePatchDrawable draggingShadow = (NinePatchDrawable)
                ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3);

        touchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        // Intercepts vertical scrolling while an item animation runs.
        touchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchActionGuardManager.setEnabled(true);

        dragDropManager = new RecyclerViewDragDropManager();
        // Nine-patch shadow drawn under the row being dragged.
        dragDropManager.setDraggingItemShadowDrawable(draggingShadow);

        swipeManager = new RecyclerViewSwipeManager();

        final RoadmapAdapter roadmapAdapter = new RoadmapAdapter(getPerkModel(), getContext());

        // onItemRemoved runs after the slide animation ends. MainActivity shows a snackbar for the
        // position and refreshes, and then the host listener is told if it is still attached.
        roadmapAdapter.setListener(new RoadmapAdapter.RoadmapListener() {
            @Override
            public void onItemRemoved(int position) {
                ((MainActivity) getActivity()).showRemovedSnackbar(position);
                ((MainActivity) getActivity()).refreshAfterUndo();
                if (listener != null) listener.onPerkSelected();
            }

            @Override
            public void onRowClick(View v, boolean isItemView) {
                RoadmapFragment.this.onRowClick(v, isItemView);
            }
        });

        // The unwrapped adapter is kept so notify calls reach RoadmapAdapter. The RecyclerView
        // gets the wrapped chain: dragDropManager first, then swipeManager.
        adapter = roadmapAdapter;

        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
        wrappedAdapter = swipeManager.createWrappedAdapter(wrappedAdapter);

        // With change animations off, notifyItemChanged, as DeselectAction calls it, rebinds the
        // row in place without a change animation.
        final GeneralItemAnimator itemAnimator = new DraggableItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(itemAnimator);

        // Before Lollipop there is no view elevation, so a nine-patch decoration draws the row
        // shadows.
        if (!isLollipopOrLater()) {
            NinePatchDrawable itemShadow = (NinePatchDrawable)
                    ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1);
            recyclerView.addItemDecoration(new ItemShadowDecorator(itemShadow));
        }

        recyclerView.addItemDecoration(new SimpleListDividerDecorator
                (ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        touchActionGuardManager.attachRecyclerView(recyclerView);
        swipeManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);
    }

    /**
     * Goes through the current activity on each call, so it works only while the fragment is
     * attached.
     */
    public PerkModel getPerkModel() {
        return ((MainActivity) getActivity()).getDataProvider();
    }

    /**
     * The three notify methods call the unwrapped adapter, and the wrappers observe it and pass
     * the change on to the RecyclerView.
     */
    public void resetRoadmap() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the row at position; nothing is removed from the list here.
     */
    public void onPerkRemoved(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Reports a row inserted at position, then scrolls to it so it is visible.
     */
    public void notifyPerkChanged(int position) {
        adapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the removal callback skips the host once it is gone.
        listener = null;
    }

    public interface OnPerkSelectedListener {
        void onPerkSelected();
    }
}
