/*
 * The newInstance factory packs the media id and the restore and now-playing flags into the
 * arguments, and onCreate reads them into inherited fields. A click opens the playlist's
 * SongListFragment as a fresh, non-restoring screen. On restore, the first FILLED state reopens
 * the selected playlist's songs, passing restore and the now-playing flag along.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;

/**
 * The car screen's playlist list; a playlist opens its songs.
 */
public class PlaylistListFragment extends MediaListFragment<Playlist> {

    public static PlaylistListFragment newInstance(String mediaItemId, boolean restore, boolean nowPlaying) {
        PlaylistListFragment fragment = new PlaylistListFragment();
        Bundle args = new Bundle();
        args.putString("MediaItemId", mediaItemId);
        args.putBoolean("Restore", restore);
        args.putBoolean("NowPlaying", nowPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mediaItemId = args.getString("MediaItemId");
            restore = args.getBoolean("Restore");
            nowPlaying = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        super.onListContentStateChanged(state);
        // Rebuilt for the playing song: its playlist opens once the list fills.
        if (restore && state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            // There may be no selected item; restore is still cleared below, so a later fill won't
            // retry.
            Playlist playlist = adapter.getSelectedItem();
            if (playlist != null) {
                // The null filter means the whole playlist is shown, restored, and ends in Now
                // Playing if nowPlaying is set.
                musicHost.showFragment(SongListFragment.newInstance(playlist.getPath(), null, playlist, true, nowPlaying));
            }
            // Clearing makes the reopen one-shot; a later refill after the user returns leaves
            // this list open.
            restore = false;
        }
    }

    @Override
    public void onItemClick(Playlist item) {
        // A user click neither restores nor jumps to Now Playing.
        musicHost.showFragment(SongListFragment.newInstance(item.getPath(), null, item, false, false));
    }

    @Override
    protected String getListKey() {
        return "__playlists__";
    }

    @Override
    public String getScreenName() {
        return "PlaylistsList";
    }
}
