/*
 * Base for music list screens that shows a header (back button, icon and title) above a scrolling
 * list of media items. The adapter is created from the host on the first resume and subscribed,
 * then kept until onDestroy unsubscribes it. Each resume attaches it to the new RecyclerView and
 * reapplies the filter from the host's media id and shuffle flag. State changes from the host
 * refilter the list and may replace the active group, whose title the header shows. The host
 * callback set in onAttach is needed by onResume, onPause and onClick, and focus handling moves
 * between the list and the back button in the host's focus mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;

import java.util.Objects;

public abstract class MusicListFragment<T extends com.bosch.myspin.virtualapps.music.datatypes.MediaListItem<T>> extends ScrollableListFragment
        implements com.bosch.myspin.virtualapps.music.ui.MediaStateListener, AdapterCallback, ItemClickListener<T>, View.OnClickListener {

    /**
     * Set in onAttach only when the context implements the host interface, so the context must
     * implement it before onResume runs.
     */
    protected com.bosch.myspin.virtualapps.music.ui.MusicTwoWheelerHost callback;
        protected com.bosch.myspin.virtualapps.music.datatypes.MediaListItem<T> item;
        /**
         * Group whose title the header shows; while it is null the title is never set, and once
         * set it is replaced by the adapter's active group on updates.
         */
        protected GroupDefinition groupDefinition;
        /**
         * Used both for the header icon and when the host creates the adapter.
         */
        protected String iconPath;
        protected boolean isLoading;
        protected boolean isSelected;
        /**
         * Null until the first onResume, and it stays null if the host returns no adapter.
         */
        protected MediaBrowseAdapter<T> adapter;
        protected TextView titleView;
        protected View backButton;

        /**
         * Needs titleView from onCreateView; a null group leaves the previous title in place.
         */
        private void updateTitle() {
            if (groupDefinition != null) {
                titleView.setText(groupDefinition.getTitle());
            }
        }

        @Override
        public void onStateChanged(final String groupValue, final boolean forceUpdate) {
            // Read before setFilter, which can change the selection: the title is refreshed if a
            // row was selected before filtering or a new group value arrives, so a null value with
            // no selection keeps the current group.
            final boolean doUpdate = adapter.hasSelection() || groupValue != null;
            adapter.setFilter(groupValue, forceUpdate);
            if (groupDefinition != null && doUpdate) {
                groupDefinition = adapter.getActiveGroup();
                updateTitle();
            }
        }

        @Override
        public boolean onFocusRequested(final boolean forward) {
            // Forward requests always report handled: if the base class takes no focus, the list
            // itself is focused. Backward requests return whatever the base class decides.
            if (forward) {
                if (!super.onFocusRequested(true)) {
                    recyclerView.requestFocus();
                }
                return true;
            }
            return super.onFocusRequested(false);
        }

        @Override
        public boolean onKeyFocus(final int direction, final boolean selectFocus) {
            // Without selectFocus, in focus mode with the back button shown, a direction of 0
            // moves focus off the list onto the back button and shows it pressed; the method
            // returns false whether or not focus moved.
            if (!selectFocus && direction == 0  && host.isFocusModeActive() && backButton.getVisibility() == View.VISIBLE)
            {
                clearListFocus();
                backButton.setFocusable(true);
                backButton.requestFocus();
                backButton.setPressed(true);
            }
            return false;
        }

        @Override
        public void blockFocus() {
            recyclerView.setFocusBlocked(true);
            super.blockFocus();
        }

        @Override
        public void unblockFocus() {
            recyclerView.setFocusBlocked(false);
            // Focus returns to the selected row by scrolling to it; without a selection the
            // default focus is tried, and the list itself is the fallback.
            if (adapter.hasSelection()) {
                scrollToItem(adapter.getSelectedPosition());
            } else if (!requestDefaultFocus()) {
                recyclerView.requestFocus();
            }
        }

        @Override
        public boolean requestDefaultFocus() {
            // In focus mode this is a forward request and always returns true; otherwise it is a
            // backward request decided by the base class.
            return onFocusRequested(host.isFocusModeActive());
        }

        @Override
        protected void ensureFocus() {
            // Keeps focus on the back button when it has it, so the base class doesn't pull focus
            // back into the list.
            if (!backButton.isFocused()) {
                super.ensureFocus();
            }
        }

        @Override
        public void onAttach(final Context context) // This is called when fragment associated to a context
        {
            // Make sure that container activity implement the callback interface
            super.onAttach(context);
            // The instanceof check avoids a ClassCastException; a context without the interface
            // leaves callback null and is only logged.
            if (context instanceof com.bosch.myspin.virtualapps.music.ui.MusicTwoWheelerHost) {
                callback = (com.bosch.myspin.virtualapps.music.ui.MusicTwoWheelerHost) context;
            } else {
                Log.e("MySpin:MusicList", context.toString() + " must implement MusicTwoWheelerHost");
            }
        }

        @Override
        public void onClick(final View view) {
            // Only the back button is handled; other clicked views are ignored.
            if (view == backButton) {
                callback.clearBackStack();
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = super.onCreateView(inflater, container, savedInstanceState);
            // The base layout can be null, in which case no header is built.
            if (view != null) {
                final ViewStub header = (ViewStub) view.findViewById(ViewIds.headerStub);
                header.setLayoutResource(LayoutIds.musicListHeader);
                // The header views only exist after the stub is inflated, so every lookup below
                // must come after this call.
                header.inflate();
                final RelativeLayout titleLayout = (RelativeLayout) view.findViewById(ViewIds.headerLayout);
                // The header is one list row tall.
                titleLayout.getLayoutParams().height = (int)DisplayScale.getItemHeight();
                final RelativeLayout listLayout = (RelativeLayout) view.findViewById(ViewIds.listLayout);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                // Places the list below the header so the two don't overlap.
                layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
                listLayout.setLayoutParams(layoutParams);
                backButton = view.findViewById(ViewIds.backButton);
                backButton.setOnClickListener(this);
                emptyView.setText(getResources().getString(StringIds.emptyListText));

                final ImageView icon = (ImageView) view.findViewById(ViewIds.headerIcon);
                // The icon is looked up even when iconPath is null, but it is only applied when a
                // path is set; requireNonNull throws if the fragment has no activity.
                final Drawable iconDrawable = MusicIcons.getIcon((Context) Objects.requireNonNull(getActivity()), iconPath);
                if (iconPath != null) {
                    icon.setImageDrawable(iconDrawable);
                }

                titleView = (TextView) view.findViewById(ViewIds.headerTitle);
                titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), ColorIds.headerTitleColor));
                // Shows the title at once in case groupDefinition was set before the view existed.
                updateTitle();
                scrollBar.setThumbColor(android.support.v4.content.ContextCompat.getColor(getActivity(), ColorIds.scrollThumbColor));
                backButton.setBackgroundResource(DrawableIds.backButtonBackground);
                // Pointing up and down focus back at the list itself keeps key focus inside the
                // list.
                recyclerView.setNextFocusUpId(recyclerView.getId());
                recyclerView.setNextFocusDownId(recyclerView.getId());
            }
            return view;
        }

        @Override
        public void onDestroy() {
            if (adapter != null) {
                // Pairs with the single subscribe in the first onResume.
                adapter.unsubscribe();
            }
            super.onDestroy();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Pairs with addListener in onResume, so state changes reach this list only while it
            // is resumed.
            callback.removeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Created once. Later resumes reapply the filter.
            if (adapter == null) {
                adapter = callback.createAdapter(getListId(), iconPath, item, this, this);
                if (adapter != null) {
                    // A group other than the shuffle-all group is selected, while the shuffle-all
                    // group selects none; with no group the adapter's selection is left as it is.
                    if (groupDefinition != null && !GroupAdapter.isShuffleAll(groupDefinition)) {
                        adapter.selectGroup(groupDefinition);
                    } else if (groupDefinition != null) {
                        adapter.selectGroup(null);
                    }
                    adapter.subscribe();
                }
            }
            // Set on every resume: coming back to this list, its view is a new one.
            recyclerView.setAdapter(adapter);
            if (adapter != null) {
                // Reapplies the host's current media id and shuffle flag, so changes made while
                // this list was paused show up.
                adapter.setFilter(callback.getMediaId(), callback.isShuffleEnabled());
                // A selection found by the filter decides the active group shown in the title.
                if (groupDefinition != null && adapter.hasSelection()) {
                    groupDefinition = adapter.getActiveGroup();
                    updateTitle();
                }
            }
            // Registered after the filter is applied, so callbacks start from the current state.
            callback.addListener(this);
        }

        @Override
        public void scrollToItem(int position)
        {
            float margin = DisplayScale.getItemHeight();
            int layoutType = DisplayScale.getLayoutType();
            float center;

            // offset from the list centre: the full row height for layout types 5 and 7, half of it otherwise
            if (layoutType != 5 && layoutType != 7) {
                center = recyclerView.getHeight() / 2.f;
                margin /= 2;
            } else {
                center = recyclerView.getHeight() / 2.f;
            }
            // Example: a list 600 px tall with 80 px rows gives center 300 and margin 40 for most
            // layout types, so the offset is 260 and the row's middle sits at the list centre; for
            // types 5 and 7 the offset is 300 - 80 = 220.
            int intMargin = (int) (center - margin);

            layoutManager.scrollToPositionWithOffset(position, intMargin);

            // In focus mode the focus marker follows the row scrolled to.
            if(host.isFocusModeActive()){
                recyclerView.setCurrentFocusByPosition(position);
            }
        }

        /**
         * Returns the identifier of this media list, passed on when the adapter is created.
         *
         * @return The media list identifier.
         */
        protected abstract String getListId();

    }
