package unnamed;

import android.content.Context;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;
import com.bosch.myspin.virtualapps.music.ui.MediaStateListener;
import com.bosch.myspin.virtualapps.music.ui.MusicTwoWheelerHost;

/**
 * A category list of the compact screen: the items of {@link #getListId()}, shown as A-Z groups
 * (with a "shuffle all" row where the category plays shuffled) while there are enough of them,
 * else as one list.
 *
 * @param <T> the type of list item
 */
public abstract class MediaListFragment2<T extends MediaListItem<T>> extends ScrollableListFragment
        implements ItemClickListener<T>, MediaStateListener, AdapterCallback, BaseGroupAdapter.ViewBinder {

    protected MusicTwoWheelerHost callback;
    /** The media id of the category. */
    protected String iconPath;
    /** Set when the list is rebuilt for the playing item: it opens that item's list once shown. */
    protected boolean isSelected;
    /** Set when the rebuilt lists end in Now Playing. */
    protected boolean isLoading;
    protected MediaBrowseAdapter<T> adapter;
    protected GroupAdapter<T> groupAdapter;
    private Boolean grouped;

    /** The category of the list's items, which picks the adapter. */
    protected abstract String getListId();

    /** What a click on a group does. */
    protected abstract ItemClickListener<GroupDefinition> getGroupListener();

    /**
     * Called once the list has loaded.
     *
     * @param visible whether the groups are shown (else the items themselves)
     */
    public void onVisible(boolean visible) {
    }

    /** Whether the groups begin with a "shuffle all" row. */
    protected boolean isGroupingEnabled() {
        return false;
    }

    /** Whether the items are grouped A-Z at all. */
    protected boolean isSortable() {
        return true;
    }

    /** Whether the list marks the playing item. */
    protected boolean supportsNowPlaying() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (MusicTwoWheelerHost) context;
    }

    @Override
    public void onResume() {
        if (adapter == null) {
            adapter = callback.createAdapter(getListId(), iconPath, null, this, this);
            groupAdapter = new GroupAdapter<>(adapter, getGroupListener(), this, isGroupingEnabled());
            recyclerView.setAdapter(adapter);
            adapter.subscribe();
        } else {
            // Coming back to this list, its view is a new one.
            recyclerView.setAdapter(Boolean.TRUE.equals(grouped) ? groupAdapter : adapter);
        }
        if (supportsNowPlaying()) {
            adapter.setFilter(callback.getMediaId(), callback.isShuffleEnabled());
        }
        callback.addListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        callback.removeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onGroupingChanged(boolean groupsShown) {
        boolean showGroups = groupsShown && isSortable();
        if (grouped == null || grouped != showGroups) {
            recyclerView.setAdapter(showGroups ? groupAdapter : adapter);
        }
        boolean first = grouped == null;
        grouped = showGroups;
        if (first) {
            // Once the adapter has taken over the loaded items and found the playing one in them.
            recyclerView.post(() -> onVisible(showGroups));
        }
    }

    @Override
    public void onStateChanged(String mediaId, boolean shuffle) {
        if (adapter != null && supportsNowPlaying()) {
            adapter.setFilter(mediaId, shuffle);
        }
    }

    @Override
    public void scrollToItem(int position) {
        if (position >= 0 && recyclerView.getAdapter() == adapter) {
            recyclerView.scrollToPosition(position);
        }
    }
}
