/*
 * Builds a song list page from arguments. newInstance packs the item id, the album or else the
 * playlist as the parent, and the two flags into a Bundle, and onCreate unpacks them into the
 * inherited fields. With restore set, the first FILLED report clears the flag and, if nowPlaying
 * is also set, opens Now Playing through the music host. A tap on a song plays it through the
 * host.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;

/**
 * The car screen's song list: all songs, or those of an album or playlist. Choosing a song plays
 * it.
 */
public class SongListFragment extends MediaListFragment<Song> {

    public static SongListFragment newInstance(String mediaItemId, Album album, Playlist playlist,
                                               boolean restore, boolean nowPlaying) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putString("MediaItemId", mediaItemId);
        // An album wins over a playlist when both are given; with neither, the stored parent is
        // null.
        args.putParcelable("Parent", album != null ? album : playlist);
        args.putBoolean("Restore", restore);
        args.putBoolean("NowPlaying", nowPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the inherited fields keep their defaults.
        if (args != null) {
            mediaItemId = args.getString("MediaItemId");
            parent = args.getParcelable("Parent");
            restore = args.getBoolean("Restore");
            nowPlaying = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        super.onListContentStateChanged(state);
        // Rebuilt for the playing song: the way back ends in Now Playing, once.
        if (restore && state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            // The flag is cleared before Now Playing opens, so a later FILLED report, such as one
            // after a reload, passes by.
            restore = false;
            if (nowPlaying) {
                musicHost.showNowPlaying();
            }
        }
    }

    @Override
    public void onItemClick(Song item) {
        musicHost.playSong(item, false);
    }

    @Override
    protected String getListKey() {
        return "__songs__";
    }

    @Override
    public String getScreenName() {
        return "SongsList";
    }
}
