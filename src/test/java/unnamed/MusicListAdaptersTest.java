/*
 * Robolectric tests of the music list adapters. They check which view type each position of
 * SongListAdapter2 gets, which song SongListAdapter selects and where it scrolls, and the order of
 * items in PlaylistAdapter. Each test builds its adapter from MediaItems made by the datatypes'
 * toMediaItem and feeds them in through onChildrenLoaded or updateSongs. BitmapUtils is
 * initialised before any adapter is built.
 */
package unnamed;

import android.app.Application;
import android.support.v4.media.MediaBrowserCompat;

import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;
import com.bosch.myspin.virtualapps.music.service.FavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The music lists' rules: the header row of a song list, the playing song marked below an album
 * header, and the favourites in the playlist list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListAdaptersTest {
    private Application app;
    /**
     * A callback that ignores the position, for adapters whose scrolling the test does not check.
     */
    private final AdapterCallback noScroll = position -> { };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, ahead of any adapter construction.
        BitmapUtils.init(app);
    }

    /**
     * Two songs, Alpha and Beta, whose media ids lie under the playlist "__playlists__/p". A new
     * list is built on each call.
     */
    private static List<MediaBrowserCompat.MediaItem> songs() {
        return Arrays.asList(
                new Song("Alpha", "id:1[alpha]@__playlists__/p", "Ann", 1000, 1, 5).toMediaItem(),
                new Song("Beta", "id:2[beta]@__playlists__/p", "Bob", 1000, 2, 6).toMediaItem());
    }

    @Test
    public void onlyTheFirstRowOfASongListIsItsHeader() {
        SongListAdapter2 playlistSongs = new SongListAdapter2(app, null, "__playlists__/p", null,
                new Playlist(3, "Road", "__playlists__/p"), noScroll);
        playlistSongs.onChildrenLoaded(songs());
        // A playlist's song list has three positions for two songs: the header of type 2 at 0,
        // then the songs at 1 and 2 as type 0.
        assertEquals(2, playlistSongs.getItemViewType(0));
        assertEquals(0, playlistSongs.getItemViewType(1));
        assertEquals(0, playlistSongs.getItemViewType(2));

        // Without a playlist argument, the "__songs__" list puts a row of type 3 first.
        SongListAdapter2 allSongs = new SongListAdapter2(app, null, "__songs__", null, noScroll);
        allSongs.onChildrenLoaded(songs());
        assertEquals("the select-all row", 3, allSongs.getItemViewType(0));
    }

    @Test
    public void theCarListMarksThePlayingSongBelowTheAlbumHeader() {
        // A one-element array, so the lambda can write to it. The value -1 means the callback
        // never ran.
        int[] scrolledTo = {-1};
        SongListAdapter albumSongs = new SongListAdapter(app, null, "__albums__a", null,
                new Album("First", "__albums__a", 5, null, "Ann", 2), position -> scrolledTo[0] = position);
        albumSongs.updateSongs(songs());
        // Selecting Beta's id scrolls to position 2 and makes the item count 3: the album header
        // is at 0, Alpha at 1 and Beta at 2.
        albumSongs.setCurrentMediaId("id:2[beta]@__playlists__/p");
        assertEquals("Beta", albumSongs.getSelectedItem().getSongTitle());
        assertEquals(2, scrolledTo[0]);
        assertEquals(3, albumSongs.getItemCount());
    }

    @Test
    public void favouritesLeadThePlaylistList() {
        // The favourites playlist is identified by the name FavoritesManager gives for this
        // application. It is passed with id -1.
        String favourites = FavoritesManager.getPlaylistName(app);
        PlaylistAdapter adapter = new PlaylistAdapter(app, null, "__playlists__", null, noScroll);
        adapter.onChildrenLoaded(Arrays.asList(
                new Playlist(-1, favourites, "__playlists__" + favourites).toMediaItem(),
                new Playlist(3, "Road", "__playlists__/p").toMediaItem()));
        // Both playlists are kept, with favourites at index 0.
        assertEquals(2, adapter.getAllItemCount());
        assertEquals(favourites, adapter.getAllItems().get(0).getTitle());
    }
}
