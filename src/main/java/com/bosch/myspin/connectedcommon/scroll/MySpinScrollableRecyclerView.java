package com.bosch.myspin.connectedcommon.scroll;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link RecyclerView} that a {@link ScrollBar} can follow and move. It tells whether its
 * adapter has rows, shows an empty view or a loading view in its place, and moves the focus to a
 * row by id or position.
 */
public class MySpinScrollableRecyclerView extends RecyclerView implements MySpinScrollable {

    /**
     * Told when the list's content changes between empty and filled.
     */
    public interface StateListener {

        enum ListContentState {
            /** No data has arrived from the adapter yet. */
            UNINITIALIZED, EMPTY, FILLED
        }

        void onListContentStateChanged(ListContentState state);

        /**
         * The head unit's focus control moved onto (true) or away from (false) the list.
         *
         * @return true if the list took the focus
         */
        default boolean onControllerFocusChanged(boolean controllerFocus) {
            return false;
        }

        /**
         * Called before the rows lose the focus, so that the focused row can be remembered.
         */
        default void saveFocusState() {
        }
    }

    /**
     * Told when the list starts or stops scrolling.
     */
    public interface ScrollModeListener {

        enum ScrollMode {
            IDLE, DRAGGING, SETTLING
        }

        void onScrollModeChanged(ScrollMode mode);
    }

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateContentState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateContentState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateContentState();
        }
    };

    private StateListener.ListContentState contentState = StateListener.ListContentState.UNINITIALIZED;
    private StateListener stateListener;
    private ScrollModeListener scrollModeListener;
    private ScrollListener scrollListener;
    private View emptyView;
    private View loadingIndicator;

    public MySpinScrollableRecyclerView(Context context) {
        super(context);
    }

    public MySpinScrollableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinScrollableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    private void updateContentState() {
        StateListener.ListContentState state = isEmpty()
                ? StateListener.ListContentState.EMPTY : StateListener.ListContentState.FILLED;
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == StateListener.ListContentState.EMPTY ? VISIBLE : GONE);
        }
        if (state != contentState) {
            contentState = state;
            if (stateListener != null) {
                stateListener.onListContentStateChanged(state);
            }
        }
    }

    public StateListener.ListContentState getListContentState() {
        return contentState;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setScrollModeListener(ScrollModeListener scrollModeListener) {
        this.scrollModeListener = scrollModeListener;
    }

    /**
     * The view shown instead of the rows while the adapter has none.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(contentState == StateListener.ListContentState.EMPTY ? VISIBLE : GONE);
        }
    }

    /**
     * The view shown by {@link #showLoadingIndicator()} until the adapter's data changes.
     */
    public void setLoadingIndicator(View loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void showLoadingIndicator() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(VISIBLE);
        }
    }

    public boolean isEmpty() {
        return getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    public boolean isItemFocused() {
        return getFocusedChild() != null;
    }

    /**
     * Blocked, no row can take the focus.
     */
    public void setFocusBlocked(boolean blocked) {
        if (blocked && stateListener != null && isItemFocused()) {
            stateListener.saveFocusState();
        }
        setDescendantFocusability(blocked ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Focus the row with the given id, or else, if fallbackPosition is not negative, the row at
     * that position.
     *
     * @return true if a row took the focus
     */
    public boolean setCurrentFocusByItemId(long itemId, int fallbackPosition) {
        ViewHolder holder = findViewHolderForItemId(itemId);
        if (holder != null) {
            return holder.itemView.requestFocus();
        }
        return fallbackPosition >= 0 && setCurrentFocusByPosition(fallbackPosition);
    }

    /**
     * Focus the row at the given position; a row not laid out is scrolled to first.
     *
     * @return true if the row took the focus
     */
    public boolean setCurrentFocusByPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            scrollToPosition(position);
            return false;
        }
        return holder.itemView.requestFocus();
    }

    @Override
    public int getComputedVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getComputedVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getComputedVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void setProgress(float progress) {
        int scrollable = computeVerticalScrollRange() - computeVerticalScrollExtent();
        scrollBy(0, (int) (progress * Math.max(0, scrollable)) - computeVerticalScrollOffset());
    }

    @Override
    public void setOnMySpinScrollableScrolledListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrollListener.onMySpinScrollableScrolled();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollModeListener != null) {
            scrollModeListener.onScrollModeChanged(state == SCROLL_STATE_DRAGGING ? ScrollModeListener.ScrollMode.DRAGGING
                    : state == SCROLL_STATE_SETTLING ? ScrollModeListener.ScrollMode.SETTLING : ScrollModeListener.ScrollMode.IDLE);
        }
    }
}
