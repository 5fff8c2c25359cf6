package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.ScrollBar;
import com.bosch.myspin.disconnected.R;

/**
 * Base of the contacts app's list screens (and of the search screens): a header with an icon, a
 * title and room for buttons, and below it a list with its scroll bar, an empty text and a
 * loading indicator.
 */
public abstract class BaseContactsFragment extends BaseFragment2 implements View.OnClickListener,
        MySpinScrollableRecyclerView.StateListener, MySpinScrollableRecyclerView.ScrollModeListener {

    /** The header; buttons and the search bar are added to it. */
    protected RelativeLayout container;
    /** The view at the start of the header after which added header views are placed. */
    protected View anchorView;
    protected ImageView iconView;
    protected TextView titleView;
    protected MySpinScrollableRecyclerView listView;
    protected TextView emptyTextView;
    protected View loadingView;
    protected ScrollBar scrollBar;

    /** Whether {@link #selectedIndex} is to be focused once the list is filled. */
    protected boolean selectionPending;
    protected int selectedIndex;
    protected int selectionOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contacts_list_fragment, parent, false);
        container = root.findViewById(R.id.contacts_header);
        anchorView = root.findViewById(R.id.contacts_header_anchor);
        iconView = root.findViewById(R.id.contacts_header_icon);
        titleView = root.findViewById(R.id.contacts_header_title);
        listView = root.findViewById(R.id.contacts_list);
        emptyTextView = root.findViewById(R.id.contacts_empty_text);
        loadingView = root.findViewById(R.id.contacts_loading);
        scrollBar = root.findViewById(R.id.contacts_scroll_bar);

        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setStateListener(this);
        listView.setScrollModeListener(this);
        listView.setEmptyView(emptyTextView);
        listView.setLoadingIndicator(loadingView);
        scrollBar.setMySpinScrollable(listView);
        addHeaderViews(inflater, container);
        return root;
    }

    /**
     * Adds views of the subclass to the header.
     */
    protected void addHeaderViews(LayoutInflater inflater, ViewGroup header) {
    }

    @Override
    public void onClick(View view) {
        onUserInteraction();
        if (view == iconView || view == titleView) {
            onHeaderClick();
        }
    }

    /**
     * The header's icon or title was chosen.
     */
    protected void onHeaderClick() {
    }

    @Override
    public void onListContentStateChanged(ListContentState state) {
        if (state == ListContentState.FILLED && selectionPending) {
            selectionPending = false;
            if (host.hasFocusControl()) {
                listView.setCurrentFocusByPosition(Math.min(selectedIndex + selectionOffset,
                        listView.getAdapter().getItemCount() - 1));
            } else {
                listView.scrollToPosition(selectedIndex);
            }
        }
    }

    @Override
    public void onScrollModeChanged(ScrollMode mode) {
    }

    /**
     * Moves the focus into the list (true) or lets it go (false).
     *
     * @return whether a row of the list took the focus
     */
    public boolean focusContent(boolean doFocus) {
        if (doFocus) {
            return listView.getAdapter() != null && listView.getAdapter().getItemCount() > 0
                    && listView.setCurrentFocusByPosition(selectionPending ? selectedIndex : 0);
        }
        listView.clearFocus();
        return false;
    }

    @Override
    public boolean restoreFocus() {
        return focusContent(host.hasFocusControl());
    }

    @Override
    public void restoreFocus(boolean enable) {
        focusContent(enable);
    }

    /**
     * Remembers the focused row, to focus it again once the list is shown again.
     */
    public void saveFocusedView() {
        storeSelection();
    }

    /**
     * Remembers the focused row of the list (or the first visible one).
     */
    protected void storeSelection() {
        View focused = listView.getFocusedChild();
        if (focused == null && listView.getChildCount() > 0) {
            focused = listView.getChildAt(0);
        }
        int position = focused != null ? listView.getChildAdapterPosition(focused) : -1;
        if (position >= 0) {
            selectedIndex = position;
            selectionOffset = 0;
            selectionPending = true;
        }
    }

    public boolean isListFocused() {
        return listView.hasFocus();
    }

    @Override
    public boolean handleKey(int keyCode, boolean isTapped) {
        return false;
    }

    /**
     * Makes the screen take (true) or give up (false) the focus.
     *
     * @return whether the list took the focus
     */
    public boolean setUserVisible(boolean visible) {
        return focusContent(visible);
    }

    /**
     * @return whether the back action was used up by the screen
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Closes a details screen.
     */
    protected void closeDetails() {
    }

    /**
     * Leaves the screen upwards.
     */
    protected void onNavigateUp() {
    }

    /**
     * Goes back from the screen.
     */
    protected void handleBack() {
    }

    /**
     * The search (or selection) of the screen was given up.
     */
    protected void onSearchCleared() {
    }

    /**
     * A contact was chosen on the screen.
     */
    public void onContactSelected(Long contactId) {
    }

    /**
     * The user did something on the screen.
     */
    protected void onUserInteraction() {
    }

    public void disableInput() {
        listView.setFocusBlocked(true);
    }

    public void enableInput() {
        listView.setFocusBlocked(false);
    }

    protected void setHeaderEnabled(boolean enabled) {
        iconView.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }

    protected void setHintVisible(boolean visible) {
        emptyTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Marks the screen as one where a contact is picked (for a favorite) rather than opened.
     */
    protected void setSelectMode(boolean selectMode) {
        iconView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides a menu shown over the list; the list screens have none.
     */
    protected void hideMenu() {
    }

    /**
     * Shows the list from its start again.
     */
    protected void resetView() {
        listView.scrollToPosition(0);
    }

    @Override
    public void onCovered() {
        super.onCovered();
        onFragmentPaused();
        onScreenHidden();
    }

    @Override
    public void onUncovered() {
        super.onUncovered();
        onFragmentResumed();
        onScreenShown();
    }

    /** Another screen was put over this one. */
    protected void onScreenHidden() {
    }

    /** This screen is on top again. */
    protected void onScreenShown() {
    }

    /** Called with {@link #onScreenHidden()}, for what the screen stops while covered. */
    public void onFragmentPaused() {
    }

    /** Called with {@link #onScreenShown()}, for what the screen starts again. */
    public void onFragmentResumed() {
    }
}
