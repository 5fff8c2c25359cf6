/*
 * Implements a search screen whose list first shows recent searches and then switches to query
 * results. onCreateView builds the search bar and starts a RecentSearchesTask. With zero or one
 * recent entry, or once the keyboard appears, the list switches to the results adapter. Queries
 * run in a SearchQueryTask, either on each text change (instant search) or on editor submit. At
 * most one task of each kind is tracked in mRecentTask and mQueryTask, and each task clears its
 * own field when it finishes. Focus targets for non-touch navigation are rebuilt by updateFocusIds
 * whenever the clear button's visibility or the scroll mode changes.
 */
package com.bosch.myspin.virtualapps.common.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AlertDialogBuilder;
import unnamed.BaseRecyclerAdapter;
import unnamed.BaseContactsFragment;
import unnamed.Dialog2;
import unnamed.DimenIds;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Abstract class for fragments with a search functionality.
 *
 * @param <T> The type of the search results.
 */
public abstract class SearchFragment<T, U, V> extends BaseContactsFragment implements View.OnFocusChangeListener,
        View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Adapter for the recent-search entries shown before any query. It must be assigned before
     * onCreateView runs, or that method throws.
     */
    protected SearchAdapter mRecentAdapter;

    /**
     * Adapter for the query results. It must also be assigned before onCreateView, and it is what
     * mResultsObserver watches between onResume and onPause.
     */
    protected BaseRecyclerAdapter<T, U, V> mResultsAdapter;

    /**
     * Recent-search loader still in flight, or null once it has finished or been cancelled.
     */
    private RecentSearchesTask mRecentTask;

    /**
     * Query currently running, or null. startQuery cancels the old task before replacing it, so
     * only the newest result reaches onPostExecute.
     */
    private SearchQueryTask mQueryTask;

    protected View mFocusView;

    protected SearchEntry mCurrentItem;

    protected SearchEditText mSearch;

    protected ImageView mSearchButton;

    protected ImageView mClearButton;

    /**
     * View to refocus on in focusContent. The value listView stands for the list; null makes the
     * search field the default.
     */
    protected View mLastFocusedView;

    /**
     * Set only by onKeyboardVisibility from the keyboard broadcast, and read to decide whether to
     * hide the keyboard or move focus after results arrive.
     */
    private boolean mKeyboardVisible;

    /**
     * Instant-search switch: when true, every text change starts a query; when false, queries
     * start only from onEditorAction or an item click.
     */
    private boolean mSearchEnabled;

    /**
     * Clicking the entry held in mCurrentItem opens a dialog whose clear option drops the saved
     * focus, refreshes items and switches to results with the keyboard requested. Any other entry
     * is re-run as a query with auto-select on.
     */
    protected ItemClickListener<SearchEntry> mItemListener = new ItemClickListener<SearchEntry>() {
        @Override
        public void onItemClick(final SearchEntry item) {
            if (item == mCurrentItem) {
                AlertDialogBuilder.Callback dismissCallback = new AlertDialogBuilder.Callback() {
                    @Override
                    public void onClick(Dialog2 dialog, int which) {
                        host.dismissDialog(dialog);
                    }
                };

                AlertDialogBuilder.Callback clearCallback = new AlertDialogBuilder.Callback() {
                    @Override
                    public void onClick(Dialog2 dialog, int which) {
                        mLastFocusedView = null;
                        host.dismissDialog(dialog);
                        refreshItems();
                        switchAdapter(false, true);
                    }
                };

                Dialog2 request = createRequest(dismissCallback, clearCallback);
                // Focus is saved before the dialog takes it, so restoreFocus can return there
                // afterwards.
                saveFocusedView();
                host.showDialog(request);
            } else {
                // The recent list is emptied before switching adapters, so it holds no stale
                // entries if shown again.
                mRecentAdapter.setItems(null);

                listView.showLoadingIndicator();
                mSearch.setText(item.getQuery());
                switchAdapter(true, false);
                updateLayout();

                if (mSearch.getText() != null) {
                    // Moves the cursor to the end of the inserted query.
                    mSearch.setSelection(mSearch.getText().length());
                    // A whitespace-only query is not run, although the adapter has already
                    // switched and the loading indicator is shown.
                    if (!isQueryEmpty()) {
                        startQuery(mSearch.getText().toString(), true);
                    }
                }
            }
        }
    };

    /**
     * Only the full-refresh onChanged callback is handled. When the shown adapter has zero items,
     * the empty text replaces the list; otherwise the empty view is removed.
     */
    private final RecyclerView.AdapterDataObserver mResultsObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            emptyTextView.setText(getEmptyText());

            if (listView.getAdapter() != null && listView.getAdapter().getItemCount() == 0) {
                listView.setEmptyView(emptyTextView);
            } else {
                listView.setEmptyView(null);
            }
        }
    };

    /**
     * Reads the visibility flag from the keyboard broadcast, treating a missing extra as hidden.
     */
    private final BroadcastReceiver mKeyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            boolean visible = intent.getBooleanExtra("com.bosch.myspin.EXTRA_KEYBOARD_VISIBILITY", false);
            onKeyboardVisibility(visible);
        }
    };

    /**
     * Creates the {@link RecentSearchesTask} that loads the recent searches.
     *
     * @return The used {@link RecentSearchesTask}.
     */
    protected abstract RecentSearchesTask createRecentTask();

    /**
     * Creates the {@link SearchQueryTask} that runs a search.
     * @param autoSelect Whether a single result should be selected automatically.
     *
     * @return The used {@link SearchQueryTask}.
     */
    protected abstract SearchQueryTask createQueryTask(boolean autoSelect);

    /**
     * Called when a search is submitted.
     * @param search The submitted search text.
     */
    protected abstract void submitSearch(String search);

    /**
     * Called when an auto-selecting search returned exactly one result.
     * @param entry The search result.
     */
    protected abstract void onSingleResult(T entry);

    /**
     * Refreshes the shown items.
     */
    protected abstract void refreshItems();

    /**
     * Creates the dialog shown when the current item is clicked.
     * @param dismissCallback Only closes the dialog.
     * @param clearCallback Clears the recent searches and closes the dialog.
     * @return The dialog to show.
     */
    protected abstract Dialog2 createRequest(AlertDialogBuilder.Callback dismissCallback, AlertDialogBuilder.Callback clearCallback);

    /**
     * Called when a query starts.
     */
    protected void onSearchStarted() {
    }

    /**
     * Called when the screen is left (paused).
     */
    public void onClose() {
    }

    /**
     * Returns the string for the empty text.
     *
     * @return The empty text.
     */
    protected abstract String getEmptyText();

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onScrollModeChanged(MySpinScrollableRecyclerView.ScrollModeListener.ScrollMode i) {
        // The focus targets depend on the scroll mode, so they are rebuilt after the base class
        // handles the change.
        super.onScrollModeChanged(i);

        updateFocusIds();
    }

    @Override
    public boolean focusContent(boolean forward) {
        // The focus targets are refreshed first so the requested views point at the current
        // layout.
        updateFocusIds();

        if (forward) {
            // Focus mode is turned on only after the recent task has finished, that is, once
            // mRecentTask is null again.
            if (mRecentTask == null) {
                mSearch.setFocusMode(true);
            }

            if (mLastFocusedView == listView) {
                // For the list, the base class focuses content first; the list view itself is the
                // fallback when that returns false.
                if (!super.focusContent(true)) {
                    listView.requestFocus();
                }
            } else if (mLastFocusedView != null) {
                mLastFocusedView.requestFocus();
            } else {
                mSearch.requestFocus();
            }
        } else {
            // Moving focus out of the content resets the saved view, so the next forward entry
            // starts at the search field.
            mSearch.setFocusMode(false);
            mLastFocusedView = null;
            super.focusContent(false);
        }

        // Always reports the focus request as handled, in either direction.
        return true;
    }

    private void cancelRecentTask() {
        if (mRecentTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, and the field is cleared so later
            // checks treat the task as gone.
            mRecentTask.cancel(true);
            mRecentTask = null;
        }
    }

    private void cancelQueryTask() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }
    }

    public void setInstantSearch(boolean enabled) {
        mSearchEnabled = enabled;
    }

    @Override
    public boolean handleKey(int type, boolean e) {
        // Keys 1 and 1011 move the focus from the list back to the search bar
        if ((type == 1 || type == 1011) && listView.isItemFocused()) {
            // The clear button is only visible for a non-empty query, which updateLayout ensures;
            // otherwise focus goes to the text field.
            if (mClearButton.getVisibility() == View.VISIBLE) {
                mClearButton.requestFocus();
            } else {
                mSearch.requestFocus();
            }
            return true;
        }
        return super.handleKey(type, listView.isItemFocused());
    }

    @Override
    public void disableInput() {
        super.disableInput();

        // The keyboard is hidden only if the broadcast last reported it as shown.
        if (mKeyboardVisible) {
            KeyboardRegister.getInstance().onHideRequest();
        }

        mSearch.setEnabled(false);
        mSearch.setFocusable(false);
    }

    @Override
    public void enableInput() {
        super.enableInput();
        mSearch.setEnabled(true);
        mSearch.setFocusable(true);
        mSearch.setFocusableInTouchMode(true);
    }

    @Override
    public boolean restoreFocus() {
        // Forward focus is used when the host controls focus; otherwise focusContent takes its
        // backward branch and drops the saved view.
        return focusContent(host.hasFocusControl());
    }

    @Override
    public void saveFocusedView() {
        super.saveFocusedView();

        // Checked in this order, the first focused view wins. If none of the three has focus, the
        // previous mLastFocusedView is kept.
        if (mSearch.isFocused()) {
            mLastFocusedView = mSearch;
        } else if (mClearButton.isFocused()) {
            mLastFocusedView = mClearButton;
        } else if (isListFocused()) {
            mLastFocusedView = listView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mClearButton) {
            // The query is cancelled before the text is cleared. Clearing fires onTextChanged,
            // which in instant mode starts a fresh query on the empty text.
            cancelQueryTask();

            if (mSearch.getText() != null) {
                mSearch.getText().clear();
            }

            // Without instant search no query follows the clearing, so old results are removed
            // here.
            if (!mSearchEnabled) {
                mResultsAdapter.setItems(null);
            }

            if (host.hasFocusControl()) {
                mSearch.requestFocus();
            }

            mSearch.triggerKeyboard();
        } else if (v == mSearchButton) {
            mSearch.triggerKeyboard();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        View root = super.onCreateView(i, c, b);

        if (root != null) {
            setHeaderEnabled(true);
            loadingView.setVisibility(View.GONE);
            listView.setEmptyView(null);

            // The search header is added to the base layout, and the search bar is anchored after
            // anchorView so it sits beside the header's anchor.
            View search = i.inflate(LayoutIds.searchHeader, c, false);
            container.addView(search);

            RelativeLayout searchBar = (RelativeLayout) root.findViewById(ViewIds.searchBar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
            params.addRule(RelativeLayout.END_OF, anchorView.getId());
            searchBar.setLayoutParams(params);

            mSearchButton = (ImageView) root.findViewById(ViewIds.searchButton);
            mSearchButton.setOnClickListener(this);

            mClearButton = (ImageView) root.findViewById(ViewIds.clearButton);
            // Hidden at first; updateLayout shows it once the query has non-whitespace text.
            mClearButton.setVisibility(View.GONE);
            mClearButton.setOnClickListener(this);

            mFocusView = root.findViewById(ViewIds.searchFocusView);

            mSearch = (SearchEditText) root.findViewById(ViewIds.searchEditText);
            mSearch.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
            mSearch.setOnEditorActionListener(this);
            mSearch.setOnFocusChangeListener(this);
            mSearch.setFocusView(mFocusView);
            mSearch.setFocusMode(false);
            //noinspection ConstantConditions
            ServerSdk.getInstance().registerEditText(mSearch, this);
            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });

            updateLayout();

            // Both adapters are assigned by the subclass, so this check runs only after the layout
            // is inflated.
            if (mRecentAdapter == null || mResultsAdapter == null) {
                throw new IllegalArgumentException("RecentSearchAdapter and SearchResultAdapter have to be set!");
            }

            listView.setAdapter(mRecentAdapter);

            // The list starts on the recent adapter. The recent task's result decides whether it
            // stays there or switches to results.
            mRecentTask = createRecentTask();
            mRecentTask.execute();
        }

        return root;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down event is handled and consumed. A null event, as sent for some IME
        // actions, returns false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Without instant search, a non-blank submit stores the search and runs it with
            // auto-select on. With instant search, results already exist, so a single result is
            // opened by clicking the first row.
            if (!mSearchEnabled && !isQueryEmpty() && mSearch.getText() != null) {
                submitSearch(mSearch.getText().toString());
                startQuery(mSearch.getText().toString(), true);
            } else if (mResultsAdapter.getItemCount() == 1) {
                listView.getChildAt(0).requestFocus();
                listView.getChildAt(0).callOnClick();
            } else if (mResultsAdapter.getItemCount() == 0 && host.hasFocusControl()) {
                mSearch.requestFocus();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The focus state is mirrored into the view's selected state.
        view.setSelected(b);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends a synthetic keyboard-hidden event, which may submit the current instant-search
        // text and resets the flag.
        if (mKeyboardVisible) {
            onKeyboardVisibility(false);
        }

        cancelRecentTask();
        cancelQueryTask();

        // Unregistering the receiver, text watcher and observer mirrors onResume, so each pause
        // follows a matching resume.
        Objects.requireNonNull(getActivity()).unregisterReceiver(mKeyboardReceiver);

        mSearch.removeTextChangedListener(this);
        mResultsAdapter.unregisterAdapterDataObserver(mResultsObserver);
        onClose();
    }

    @Override
    public void onResume() {
        super.onResume();

        mSearch.addTextChangedListener(this);
        mResultsAdapter.registerAdapterDataObserver(mResultsObserver);

        // The receiver is registered on the activity with the keyboard-visibility action as its
        // filter.
        Objects.requireNonNull(getActivity()).registerReceiver(mKeyboardReceiver,
                new IntentFilter("com.bosch.myspin.intent.event.KEYBOARD_VISIBILITY_CHANGED"));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mSearchEnabled) {
            // Instant searches run with auto-select off, so typing never opens a single result
            // automatically.
            startQuery(s, false);
        }
        // Called on every change so the clear button and margins follow the text.
        updateLayout();
    }

    /**
     * Acts only the first time the results adapter is attached; later calls do nothing. resetFocus
     * true focuses the list; false focuses the search field. In instant mode the current text is
     * queried at once.
     */
    private void switchAdapter(boolean resetFocus, boolean requestKeyboard) {
        if (listView.getAdapter() != mResultsAdapter) {
            listView.setAdapter(mResultsAdapter);

            if (host.hasFocusControl()) {
                if (!resetFocus) {
                    mSearch.requestFocus();
                } else {
                    listView.requestFocus();
                }
            }

            if (requestKeyboard) {
                mSearch.triggerKeyboard();
            }

            if (mSearchEnabled && mSearch.getText() != null) {
                startQuery(mSearch.getText().toString(), false);
            }
        }
    }

    /**
     * A null Editable counts as not empty; only non-null text that trims to "" is empty. For
     * example, "  " is empty, while "a " is not.
     */
    private boolean isQueryEmpty() {
        return mSearch.getText() != null && mSearch.getText().toString().trim().isEmpty();
    }

    private void onKeyboardVisibility(boolean visible) {
        mKeyboardVisible = visible;

        // When the keyboard appears, the recent loader is dropped and the results view takes over.
        if (visible) {
            mSearch.setFocusMode(false);

            cancelRecentTask();
            if (listView.getAdapter() != mResultsAdapter) {
                switchAdapter(false, false);
            }

        } else {
            // When the keyboard hides in instant mode, the non-blank text is submitted as a
            // search; queries have already run on each change.
            if (!isQueryEmpty() && mSearchEnabled && mSearch.getText() != null) {
                submitSearch(mSearch.getText().toString());
            }
            if (host.hasFocusControl()) {
                mSearch.setFocusMode(true);
            }
        }
    }

    /**
     * The old results and task are cleared first so a late result cannot overwrite the new query.
     * fromCall becomes the task's autoSelect flag: true from item clicks and editor submits, false
     * from typing and adapter switches.
     */
    private void startQuery(CharSequence query, boolean fromCall) {
        mResultsAdapter.setItems(null);
        cancelQueryTask();

        mQueryTask = createQueryTask(fromCall);
        mQueryTask.execute(query);
        onSearchStarted();
    }

    /**
     * Updates the information of the designated focus view ids.
     */
    private void updateFocusIds() {
        if (host.hasFocusControl()) {
            // In RTL layouts the left and right targets are mirrored. Setting a view as its own
            // target blocks focus from leaving that way, and -1 clears a target.
            int dir = getResources().getConfiguration().getLayoutDirection();
            boolean rtl = dir == View.LAYOUT_DIRECTION_RTL;

            // With a visible clear button, the field's forward and end-side targets go to it. For
            // example, in LTR, right from the search moves to clear and left from the list moves
            // to clear.
            if (mClearButton.getVisibility() == View.VISIBLE) {
                mSearch.setNextFocusForwardId(mClearButton.getId());
                if (rtl) {
                    mSearch.setNextFocusLeftId(mClearButton.getId());
                    mSearch.setNextFocusRightId(mSearch.getId());

                    listView.setNextFocusLeftId(listView.getId());
                    listView.setNextFocusRightId(mClearButton.getId());
                } else {
                    mSearch.setNextFocusLeftId(mSearch.getId());
                    mSearch.setNextFocusRightId(mClearButton.getId());

                    listView.setNextFocusLeftId(mClearButton.getId());
                    listView.setNextFocusRightId(listView.getId());
                }
            } else {
                // Without the clear button, the list is next after the field when it has items.
                // Otherwise the field keeps focus on both sides and has no forward target.
                if (!listView.isEmpty()) {
                    mSearch.setNextFocusForwardId(listView.getId());
                    if (rtl) {
                        mSearch.setNextFocusLeftId(listView.getId());
                        mSearch.setNextFocusRightId(mSearch.getId());

                        listView.setNextFocusLeftId(listView.getId());
                        listView.setNextFocusRightId(mSearch.getId());
                    } else {
                        mSearch.setNextFocusLeftId(mSearch.getId());
                        mSearch.setNextFocusRightId(listView.getId());

                        listView.setNextFocusLeftId(mSearch.getId());
                        listView.setNextFocusRightId(listView.getId());
                    }
                } else {
                    mSearch.setNextFocusForwardId(-1);
                    mSearch.setNextFocusLeftId(mSearch.getId());
                    mSearch.setNextFocusRightId(mSearch.getId());
                }

            }

            // Down from the search and clear button goes to a non-empty list. With an empty list,
            // down from the search goes to mFocusView and the clear button keeps focus.
            if (!listView.isEmpty()) {
                mSearch.setNextFocusDownId(listView.getId());

                mClearButton.setNextFocusDownId(listView.getId());
                mClearButton.setNextFocusForwardId(listView.getId());
                if (rtl) {
                    mClearButton.setNextFocusLeftId(listView.getId());
                    mClearButton.setNextFocusRightId(mSearch.getId());
                } else {
                    mClearButton.setNextFocusLeftId(mSearch.getId());
                    mClearButton.setNextFocusRightId(listView.getId());
                }

            } else {
                mSearch.setNextFocusDownId(mFocusView.getId());

                mClearButton.setNextFocusDownId(mClearButton.getId());
                mClearButton.setNextFocusForwardId(-1);
                if (rtl) {
                    mClearButton.setNextFocusLeftId(mClearButton.getId());
                    mClearButton.setNextFocusRightId(mSearch.getId());
                } else {
                    mClearButton.setNextFocusLeftId(mSearch.getId());
                    mClearButton.setNextFocusRightId(mClearButton.getId());
                }
            }

            if (mClearButton.getVisibility() == View.VISIBLE) {
                listView.setNextFocusUpId(mClearButton.getId());
            } else {
                listView.setNextFocusUpId(mSearch.getId());
            }

            // Down from the list stays on the list, and up goes to whichever header control is
            // visible.
            listView.setNextFocusDownId(listView.getId());
        } else {
            // Without host focus control, every search-field target is reset to -1.
            mSearch.setNextFocusLeftId(-1);
            mSearch.setNextFocusRightId(-1);
            mSearch.setNextFocusUpId(-1);
            mSearch.setNextFocusDownId(-1);
            mSearch.setNextFocusForwardId(-1);
        }
    }

    private void updateLayout() {
        FrameLayout.LayoutParams sParams = (FrameLayout.LayoutParams) mSearch.getLayoutParams();
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mFocusView.getLayoutParams();

        // An empty query gives the field and its focus view the end margin from searchBarMarginEnd
        // and hides the clear button. Otherwise the margins drop to 0 so the visible clear button
        // takes that space.
        if (isQueryEmpty()) {
            int margin = (int) getResources().getDimension(DimenIds.searchBarMarginEnd);
            sParams.setMarginEnd(margin);
            fParams.setMarginEnd(margin);
            mClearButton.setVisibility(View.GONE);
        } else {
            sParams.setMarginEnd(0);
            fParams.setMarginEnd(0);
            mClearButton.setVisibility(View.VISIBLE);
        }

        mSearch.setLayoutParams(sParams);
        mFocusView.setLayoutParams(fParams);
        // The clear button's visibility changes the focus chain, so the targets are rebuilt here.
        updateFocusIds();
    }

    /**
     * Subclasses supply doInBackground; the base class publishes the result to mResultsAdapter on
     * the UI thread.
     */
    public abstract class SearchQueryTask extends AsyncTask<CharSequence, Void, T> {
        private final boolean autoSelect;

        protected SearchQueryTask(boolean autoSelect) {
            this.autoSelect = autoSelect;
        }

        @Override
        protected void onPostExecute(T results) {
            mResultsAdapter.setItems(results);

            boolean visible = mResultsAdapter.getItemCount() != 0;
            // An empty result makes the list unfocusable. Focus then returns to the search field
            // if the keyboard is hidden and the host controls focus.
            listView.setFocusable(visible);

            if (mResultsAdapter.getItemCount() == 0 && !mKeyboardVisible && host.hasFocusControl()) {
                mSearch.requestFocus();
            }

            // Auto-select needs exactly one item. The list is saved as the focus target before
            // onSingleResult receives the whole result.
            if (autoSelect && mResultsAdapter.getItemCount() == 1) {
                mLastFocusedView = listView;
                onSingleResult(results);
            }
            
            // The field is cleared only if no newer task has replaced this one.
            if (mQueryTask == this) {
                mQueryTask = null;
            }

            super.onPostExecute(results);
        }
    }

    /**
     * Subclasses load the recent searches in doInBackground; this class decides what the list
     * shows.
     */
    public abstract class RecentSearchesTask extends AsyncTask<Void, Void, ArrayList<SearchEntry>> {
        protected RecentSearchesTask() {}

        @Override
        protected void onPostExecute(ArrayList<SearchEntry> entries) {
            // Two or more entries fill the recent list. With zero or one, for example a single
            // entry, the view goes straight to results and opens the keyboard.
            if (entries.size() > 1) {
                if (host.hasFocusControl()) {
                    mSearch.setFocusMode(true);
                }
                mRecentAdapter.setItems(entries);
            } else {
                switchAdapter(false, true);
            }
            
            if (mRecentTask == this) {
                mRecentTask = null;
            }
            super.onPostExecute(entries);
        }
    }
}
