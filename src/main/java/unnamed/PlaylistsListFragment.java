package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;

/**
 * Music list fragment showing the available {@link Playlist}s.
 */
public class PlaylistsListFragment extends MusicListFragment<Playlist> {

    // ---------------------------------------------------------------------------------------------
    // Construction
    // ---------------------------------------------------------------------------------------------

    /**
     * Creates a new {@link PlaylistsListFragment}, initialized with the given arguments.
     *
     * @param iconPath The media item id
     * @param filterData The filter for this list
     * @param previouslySelected If true, restore previous state by selecting the previously selected item immediately
     * @param isLoading The now playing flag, passed on when the previous selection is restored
     * @return The fragment
     */
    public static PlaylistsListFragment newInstance(String iconPath,
                                                   GroupDefinition filterData,
                                                   boolean previouslySelected,
                                                   boolean isLoading) {
        // The bundle keys written here must match the ones onCreate reads back; a renamed key
        // silently yields null or false there.
        PlaylistsListFragment fragment = new PlaylistsListFragment();
        Bundle args = new Bundle();
        args.putString("MediaItemId", iconPath);
        args.putParcelable("Filter", filterData);
        args.putBoolean("Restore", previouslySelected);
        args.putBoolean("NowPlaying", isLoading);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fixed id shared by every playlists list instance.
     */
    @Override
    protected String getListId() {
        return "__playlists__";
    }

    // ---------------------------------------------------------------------------------------------
    // Reporting
    // ---------------------------------------------------------------------------------------------

    @Override
    public String getScreenName() {
        return "PlaylistsList";
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are copied into fields only when present; without them the inherited fields
        // keep their defaults.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            groupDefinition = args.getParcelable("Filter");
            isSelected = args.getBoolean("Restore");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Music adapter listener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState loadState) {
        super.onListContentStateChanged(loadState);

        // Restoration waits for FILLED so the adapter has items to pick the selection from;
        // earlier load states are ignored.
        if (isSelected && loadState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            Playlist rootPlaylist = adapter.getSelectedItem();
            if (rootPlaylist != null) {
                // The media id serves as the root passed to PlaylistItems; a playlist without one
                // opens nothing.
                String root = rootPlaylist.toMediaItem().getMediaId();
                if (root != null)
                    callback.showFragment(PlaylistItems.newInstance(root, null, null, rootPlaylist,
                            true, false, isLoading));
            }
            // Cleared even when nothing was shown, so later reloads never reopen the playlist.
            isSelected = false;
        }
    }

    @Override
    public void onItemClick(Playlist playlist) {
        // Playlists without a media id are ignored on selection.
        if (playlist.toMediaItem().getMediaId() != null) {
            callback.showFragment(PlaylistItems.newInstance(playlist.toMediaItem().getMediaId(), null,
                    null, playlist, false, false, false));
        }
    }
}
