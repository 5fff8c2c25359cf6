/*
 * The newInstance factory packs the media id, filter, parent, and the restore, shuffle and
 * now-playing flags into the arguments. onCreate unpacks them into inherited fields: isSelected
 * holds the restore flag and isLoading holds the now-playing flag. When the first FILLED state
 * follows a restore, the flag is cleared. Clicks hand the song to the callback.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;

/**
 * The compact screen's song list: the songs of a group, an album or a playlist. Choosing a song
 * plays it; the "select all" row plays the whole list shuffled.
 */
public class PlaylistItems extends MusicListFragment<Song> {

    private boolean shuffleAll;

    public static PlaylistItems newInstance(String mediaId, GroupDefinition filter, Album album, Playlist playlist,
                                            boolean restore, boolean shuffleAll, boolean nowPlaying) {
        PlaylistItems fragment = new PlaylistItems();
        Bundle args = new Bundle();
        args.putString("MediaItemId", mediaId);
        args.putParcelable("Filter", filter);
        // An album wins when both an album and a playlist are given; the value is null when
        // neither is.
        args.putParcelable("Parent", album != null ? album : playlist);
        args.putBoolean("Restore", restore);
        args.putBoolean("ShuffleAll", shuffleAll);
        args.putBoolean("NowPlaying", nowPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            groupDefinition = args.getParcelable("Filter");
            item = args.getParcelable("Parent");
            isSelected = args.getBoolean("Restore");
            shuffleAll = args.getBoolean("ShuffleAll");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    @Override
    protected String getListId() {
        // The select-all row is recognised by this same text in onItemClick.
        return "__songs__";
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        super.onListContentStateChanged(state);
        // Rebuilt for the playing song: the way back ends in Now Playing, once.
        if (isSelected && state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            // Cleared before the check, so later refills don't show Now Playing again.
            isSelected = false;
            if (isLoading) {
                callback.showNowPlaying();
            }
        }
    }

    @Override
    public void onItemClick(Song song) {
        // The select-all row carries the list id as its artist name.
        boolean selectAll = "__songs__".equals(song.getArtistName());
        // The song plays shuffled if any of three hold: the fragment was opened for shuffle-all,
        // the row is select-all, or the callback has shuffle on.
        callback.playSong(song, shuffleAll || selectAll || callback.isShuffleEnabled());
    }

    @Override
    public String getScreenName() {
        return "SongsList";
    }
}
