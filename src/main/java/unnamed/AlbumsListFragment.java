/*
 * Shows the albums under a parent Artist, with its settings carried in a Bundle that newInstance
 * fills and onCreate reads back. Clicking an album opens a SongListFragment for that album's media
 * id. When the fragment was created with restore set, the first FILLED state of the list instead
 * reopens the song list for the adapter's selected album and passes nowPlaying along.
 * getScreenName and getListKey give the base class fixed strings.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

public class AlbumsListFragment extends MediaListFragment<Album> {

    /**
     * The Bundle keys here must match the ones onCreate reads; a mismatch leaves the fields at
     * their defaults.
     */
    public static AlbumsListFragment newInstance(String mediaItemId, Artist parent, boolean restore, boolean nowPlaying) {
        AlbumsListFragment fragment = new AlbumsListFragment();
        Bundle args = new Bundle();
        args.putString("MediaItemId", mediaItemId);
        args.putParcelable("Parent", parent);
        args.putBoolean("Restore", restore);
        args.putBoolean("NowPlaying", nowPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState scrollState) {
        super.onListContentStateChanged(scrollState);
        // Restore runs once: restore is cleared after the first FILLED state, even when no album
        // was selected or its media id was null.
        if (restore && scrollState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            MediaListItem<Album> selectedItem = adapter.getSelectedItem();
            if (selectedItem instanceof Album) {
                Album album = (Album)selectedItem;
                String albumId = album.toMediaItem().getMediaId();
                if (albumId != null) {
                    // Unlike a user click, this passes restore as true and keeps the nowPlaying
                    // flag, so the song list can continue the restore.
                    musicHost.showFragment(SongListFragment.newInstance(albumId, album, null, true, nowPlaying));
                }
            }
            restore = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mediaItemId = args.getString("MediaItemId");
            parent = args.getParcelable("Parent");
            restore = args.getBoolean("Restore");
            nowPlaying = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onItemClick(Album item) {
        String albumId = item.toMediaItem().getMediaId();
        if (albumId != null) {
            // A user click always opens the song list with both restore and nowPlaying false.
            musicHost.showFragment(SongListFragment.newInstance(albumId, item, null, false, false));
        }
    }

    @Override
    public String getScreenName() {
        return "AlbumsList";
    }

    @Override
    protected String getListKey() {
        return "__albums__";
    }
}
