/*
 * Base fragment for a scrolling list screen. It inflates the recycler, empty view and scroll bar
 * and wires them together. On pause it saves the first visible position and that row's pixel
 * offset. On resume it restores them at once, or, if the list has no content state yet, on the
 * first FILLED state change. When controller focus is lost it saves the focused item's id, and
 * when controller focus returns it moves focus back to that item.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.ScrollBar;

import java.util.Objects;

public abstract class ScrollableListFragment extends BaseFragment2
implements MySpinScrollableRecyclerView.StateListener {
    /**
     * Stays -1 until the first pause. After that it holds findFirstVisibleItemPosition, which is
     * also -1 (no position) when no row is shown.
     */
    private int scrollPosition = -1;
    private int scrollOffset;
    /**
     * -1 means no item was saved, and restoreFocus then returns false without asking the list.
     */
    private long focusedItemId = -1;
    /**
     * Set by onResume while the list is still UNINITIALIZED, and consumed by
     * onListContentStateChanged.
     */
    private boolean pendingScrollRestore;

    protected MySpinScrollableRecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected TextView emptyView;
    protected ScrollBar scrollBar;

    protected boolean restoreFocus() {
        // The result tells the caller whether focus was placed. The recycler is only asked when an
        // id was saved.
        return focusedItemId != -1 && recyclerView.setCurrentFocusByItemId(focusedItemId, -1);
    }

    private void restoreScrollPosition() {
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        // The deferred restore runs once, on the first change to FILLED.
        if (state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            if (pendingScrollRestore) {
                pendingScrollRestore = false;
                restoreScrollPosition();
            }
        }
    }

    @Override
    public boolean onControllerFocusChanged(boolean controllerFocus) {
        if (controllerFocus) {
            return restoreFocus();
        } else {
            // Losing controller focus keeps the saved item, so the next focus gain can restore
            // it.
            saveFocusState();
            return false;
        }
    }

    @Override
    public void saveFocusState() {
        // Overwrites the saved id only while an item holds focus; otherwise the earlier id is kept
        // for the next restore.
        if (hasFocusedItem()) {
            View focused = recyclerView.getFocusedChild();
            focusedItemId = focused != null ? recyclerView.getChildItemId(focused) : -1;
        }
    }

    /** Whether a row of the list holds the focus. */
    public boolean hasListFocus() {
        return recyclerView != null && recyclerView.hasFocus();
    }

    /** Takes the focus off the list. */
    public void clearListFocus() {
        if (hasListFocus()) {
            recyclerView.clearFocus();
        }
    }

    public boolean hasFocusedItem() {
        return recyclerView.isItemFocused();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.contacts_list_main, container, false);
        recyclerView = v.findViewById(ViewIds.contactsList);
        // Replaces the layout id with a generated one, so this list's id does not clash with
        // another copy of the same layout.
        recyclerView.setId(View.generateViewId());
        emptyView = v.findViewById(ViewIds.emptyView);
        scrollBar = v.findViewById(ViewIds.scrollBar);
        emptyView.setText(getResources().getString(StringIds.list_empty));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setStateListener(this);
        recyclerView.setHasFixedSize(true);
        scrollBar.setMySpinScrollable(recyclerView);
        scrollBar.setThumbColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), ColorIds.scrollbar_thumb));
        return v;
    }

    @Override
    public void onPause() {
        // The offset keeps a partly scrolled row in place. If the first child's top is -30 with
        // zero padding, the offset is -30, and the restore puts that row 30 px above the top
        // again.
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.getChildAt(0);
        if (v != null) {
            scrollOffset = v.getTop() - layoutManager.getPaddingTop();
        } else {
            scrollOffset = 0;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Before any content state, a scroll would have nothing to apply to, so the restore waits
        // for the first FILLED state.
        if (recyclerView.getListContentState() == MySpinScrollableRecyclerView.StateListener.ListContentState.UNINITIALIZED) {
            pendingScrollRestore = true;
        } else {
            restoreScrollPosition();
        }
        super.onResume();
    }
}
