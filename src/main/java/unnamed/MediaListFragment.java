package unnamed;

import android.content.Context;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;
import com.bosch.myspin.virtualapps.music.ui.MediaStateListener;
import com.bosch.myspin.virtualapps.music.ui.MusicDrivingHost;

/**
 * A list of the car screen: the children of {@link #mediaItemId}, loaded by the adapter the host
 * makes for {@link #getListKey()}, with the playing item marked.
 *
 * @param <T> the type of list item
 */
public abstract class MediaListFragment<T extends MediaListItem<T>> extends ScrollableListFragment
        implements ItemClickListener<T>, AdapterCallback, MediaStateListener {

    protected String mediaItemId;
    protected MediaListItem<T> parent;
    /** Set when the list is rebuilt for the playing item: it opens that item's list once it fills. */
    protected boolean restore;
    /** Set when the rebuilt lists end in Now Playing. */
    protected boolean nowPlaying;
    protected ContentLoader<T> adapter;
    protected MusicDrivingHost musicHost;

    /** The category of the list's items, which picks the adapter. */
    protected abstract String getListKey();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        musicHost = (MusicDrivingHost) context;
    }

    @Override
    public void onResume() {
        adapter = musicHost.createAdapter(getListKey(), mediaItemId, parent, this, this);
        recyclerView.setAdapter(adapter);
        adapter.subscribe();
        musicHost.addListener(this);
        adapter.setCurrentMediaId(musicHost.getMediaId());
        musicHost.setMode(recyclerView.getId());
        super.onResume();
    }

    @Override
    public void onPause() {
        musicHost.removeListener(this);
        adapter.unsubscribe();
        super.onPause();
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        super.onListContentStateChanged(state);
        musicHost.setFullScreen(state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED);
    }

    @Override
    public void onStateChanged(String mediaId, boolean shuffle) {
        if (adapter != null) {
            adapter.setCurrentMediaId(mediaId);
        }
    }

    @Override
    public void scrollToItem(int position) {
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Remembers the focused row before another screen covers the list. */
    public void storeFocus() {
        saveFocusState();
    }

    /** Gives the focus back to the row remembered by {@link #storeFocus()}. */
    @Override
    public boolean restoreFocus() {
        return super.restoreFocus();
    }

    public MySpinScrollableRecyclerView.StateListener.ListContentState getListState() {
        return recyclerView.getListContentState();
    }

    /** Moves the focus into the list (onto the playing item, if shown) or out of it. */
    public void setListFocus(boolean focus) {
        if (focus) {
            recyclerView.setCurrentFocusByPosition(Math.max(adapter.getAdjustedSelection(), 0));
        } else if (recyclerView.hasFocus()) {
            recyclerView.clearFocus();
        }
    }

    public boolean hasContent() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /** Where the focus goes when it leaves the list upwards (or to the left) and to the right. */
    public void setExternalFocusIds(int upId, int rightId) {
        recyclerView.setNextFocusUpId(upId);
        recyclerView.setNextFocusLeftId(upId);
        recyclerView.setNextFocusRightId(rightId);
    }
}
