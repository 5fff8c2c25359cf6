/*
 * Loads the device's audio library from the Android MediaStore (albums, artists, songs and
 * playlists) into in-memory lists and serves them as MediaBrowserCompat items addressed by string
 * media ids. The top-level lists fill asynchronously: refresh clears them on a background
 * HandlerThread and starts AsyncQueryHandler queries, and each result is posted back to that
 * thread, parsed, and added under the lock for its list. The album result starts the playlist
 * query, which then issues member queries for its playlists; pendingPlaylistQueries counts these
 * until checkPlaylistsDone closes the round. Drill-down requests (songs of an album, albums or
 * songs of an artist) query the resolver synchronously on the caller's thread. ContentObservers on
 * the media and playlist URIs trigger refreshes and playlist reloads, and changes reach the
 * browser through the callback's onChildrenChanged.
 */
package com.bosch.myspin.virtualapps.music.service;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;

import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DrawableIds;
import unnamed.MediaIdUtils;
import unnamed.StringIds;

/**
 * The class responsible for loading and organizing the media content
 * in order to provide it for the media browser
 */
final class MusicProvider {

    private static final String TAG = "MS-MP:MusicProvider";

    private static final String KEY_ROOT = "__root__";
    private static final String KEY_FOLDER = "__folder__";
    private static final String KEY_ALBUMS = "__albums__";
    private static final String KEY_ARTISTS = "__artists__";
    private static final String KEY_SONGS = "__songs__";
    private static final String KEY_PLAYLISTS = "__playlists__";
    /**
     * Pseudo album key for the synthetic "all songs of this artist" entry that getArtistAlbums
     * puts first. Its id is "__albums__ALL_SONGS_OF_ARTIST@" plus the artist id, and
     * onLoadChildren and findSongPosition answer it with getArtistSongs instead of an album query.
     */
    private static final String ALL_SONGS_OF_ARTIST = "ALL_SONGS_OF_ARTIST";

    /**
     * Tokens let onQueryComplete tell which query finished. Playlist member queries use the
     * playlist path's hashCode as token and are recognised by their Playlist cookie.
     */
    private static final int QUERY_TOKEN_ALBUM = 133701284;
    private static final int QUERY_TOKEN_ARTIST = 173937420;
    private static final int QUERY_TOKEN_SONG = 420088446;
    private static final int QUERY_TOKEN_PLAYLIST = -490022751;
    // Shares the token of the song query; told apart by the Playlist cookie
    private static final int QUERY_TOKEN_PLAYLIST_CONTENT = 420088446;

    /**
     * refresh ignores any call that comes within this many milliseconds (one minute) of the last
     * accepted refresh.
     */
    private static final long MEDIA_CONTENT_UPDATE_INTERVAL = 60000L;

    /**
     * One lock per list. Writers add or clear under it, and toMediaItems holds it while
     * converting, so a browser read never sees a list halfway through an addAll or clear.
     */
    private static final Object ALBUM_LOCK = new Object();
    private static final Object ARTIST_LOCK = new Object();
    private static final Object SONG_LOCK = new Object();
    private static final Object PLAYLIST_LOCK = new Object();

    /**
     * Set by whichever of the album or song results arrives first. From then on, each album or
     * song result runs fixSongAlbums. refresh never resets it.
     */
    private volatile boolean firstLoadDone = false;
    /**
     * True only for reloads started by reloadPlaylists. While it is set, parsePlaylistContent and
     * checkPlaylistsDone send onChildrenChanged; the album result clears it, so the initial
     * playlist round sends no notifications.
     */
    private volatile boolean playlistsReloadPending = false;
    /**
     * Running and queued together allow only one playlist round at a time. A request made during a
     * round is remembered and replayed by checkPlaylistsDone when the round ends.
     */
    private volatile boolean playlistQueryRunning = false;
    private volatile boolean playlistQueryQueued = false;
    /**
     * Member queries still unanswered in the current round. parsePlaylistContent counts each
     * answer down, and reaching zero ends the round.
     */
    private volatile int pendingPlaylistQueries = 0;
    /**
     * Starts at 0, so the first refresh always passes the interval check.
     */
    private volatile long lastUpdateTime;

    private final ContentResolver resolver;
    private final QueryHandler queryHandler;
    /**
     * Every query result and observer callback runs on this thread's looper, so the parse methods
     * and playlist bookkeeping run one at a time.
     */
    private UpdateThread updateThread;
    private ContentObserver mediaObserver;
    private ContentObserver playlistObserver;

    /**
     * Supplies the favorites playlist name, the Android Q check, and from Q on, the favorite track
     * ids (getTrackOrder).
     */
    private FavoritesManager playbackPreferences;

    private final List<Album> albums = new ArrayList<>();
    private final List<Artist> artists = new ArrayList<>();
    private final List<Song> songs = new ArrayList<>();
    private final List<Playlist> playlists = new ArrayList<>();

    private final MusicProviderCallback callback;

    /**
     * Host hooks: onChildrenChanged gets the media id whose children changed, onError gets
     * failures from queries, and getContext supplies strings and the favorites name.
     */
    interface MusicProviderCallback {
        void onChildrenChanged(String parentId);
        void onError(String message, MusicProviderException e);
        Context getContext();
    }

    /**
     * The order matters. The queryHandler must exist before refresh starts queries, and the update
     * thread must be created before registerMediaObserver starts it. Both observers and refresh
     * need its handler, which requires a started thread.
     */
    MusicProvider(ContentResolver resolver, MusicProviderCallback callback) {
        playbackPreferences = new FavoritesManager(callback.getContext());
        this.resolver = resolver;
        this.queryHandler = new QueryHandler(MusicProvider.this, this.resolver);
        this.callback = callback;
        updateThread = new UpdateThread();
        registerMediaObserver();
        registerPlaylistObserver();
        refresh();
    }

    /**
     * Maps a top-level key to its list and lock. For any other key the list stays null and a
     * throwaway lock is used, so the result is null.
     */
    private List<MediaBrowserCompat.MediaItem> getChildrenByKey(String key) {
        List<? extends MediaListItem> list = null;
        Object lock = new Object();

        switch (key) {
            case KEY_ALBUMS:
                list = albums;
                lock = ALBUM_LOCK;
                break;
            case KEY_ARTISTS:
                list = artists;
                lock = ARTIST_LOCK;
                break;
            case KEY_SONGS:
                list = songs;
                lock = SONG_LOCK;
                break;
            case KEY_PLAYLISTS:
                list = playlists;
                lock = PLAYLIST_LOCK;
                break;
        }

        return toMediaItems(list, lock);
    }

    /**
     * From API 29 the album id is read from the Media ALBUM_ID column; below that, from the albums
     * table's own _ID.
     */
    private static String getAlbumIdColumn() {
        if (Build.VERSION.SDK_INT >= 29) {
            return MediaStore.Audio.Media.ALBUM_ID;
        } else {
            return MediaStore.Audio.Albums._ID;
        }
    }

    /**
     * From API 29 the albums URI comes from getContentUri on the "external" volume; older versions
     * use the fixed constant.
     */
    private static Uri getAlbumContentUri() {
        if (Build.VERSION.SDK_INT >= 29) {
            return MediaStore.Audio.Albums.getContentUri("external");
        } else {
            return MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        }
    }

    /**
     * Parses into a local list so ALBUM_LOCK is held only for the addAll. Entries are appended,
     * not swapped in, so refresh must clear the list first. No onChildrenChanged is sent for
     * albums.
     */
    private void loadAlbums(Cursor cursor) throws MusicProviderException {
        List<Album> list = new ArrayList<>();
        parseAlbums(cursor, list, null);
        synchronized (ALBUM_LOCK) {
            albums.addAll(list);
        }
    }

    /**
     * parentId is null for the top-level album list. Otherwise "@" + parentId is appended to each
     * key: album key "k" with parent "__artists__a" becomes "__albums__k@__artists__a". A null or
     * empty cursor throws through checkCursor, and the cursor is closed once all rows are read.
     */
    private void parseAlbums(Cursor cursor, List<Album> list, String parentId) throws MusicProviderException {
        String error1 = "Failed to retrieve list of albums (cursor null).";
        String error2 = "Failed to retrieve list of albums (can't move to first).";
        cursor = checkCursor(cursor, error1, error2);

        final int AlbumID = cursor.getColumnIndex(getAlbumIdColumn());
        final int AlbumName = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
        final int AlbumKey =  cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
        final int Artist = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
        final int NumSongs = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

        final int ALBUM_ART = (android.os.Build.VERSION.SDK_INT < 29) ? cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART) : -1; // album_art is only read below API 29.

        // do-while because checkCursor has already moved to the first row, which must be read too.
        do {
            String name = cursor.getString(AlbumName);
            long id = cursor.getLong(AlbumID);
            String key = KEY_ALBUMS + cursor.getString(AlbumKey) + (parentId != null ? "@" + parentId : "");
            String artistName = cursor.getString(Artist);
            int numSongs = cursor.getInt(NumSongs);

            Uri albumArt = null;

            // On API 29 and later, the art is a content URI made by appending the album id to the
            // albums URI. Below 29 it is the album_art path, or Uri.EMPTY when that column is
            // null.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                albumArt = ContentUris.withAppendedId(getAlbumContentUri(), id);
            } else {
                String albumArtPath = cursor.getString(ALBUM_ART);
                albumArt = (albumArtPath != null) ? Uri.parse(albumArtPath) : Uri.EMPTY;
            }

            Album album = new Album(name, key, id, albumArt, artistName, numSongs);
            list.add(album);

        } while (cursor.moveToNext());

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The API 29+ projection leaves out ALBUM_ART, which matches the -1 index that parseAlbums
     * uses there. Rows come sorted by album name, ignoring case, and return through
     * onQueryComplete with QUERY_TOKEN_ALBUM.
     */
    private void queryAlbums() {
        String [] projection;
        if (Build.VERSION.SDK_INT >= 29) {
            projection = new String[] {
                            getAlbumIdColumn(),
                            MediaStore.Audio.AlbumColumns.ALBUM,
                            MediaStore.Audio.AlbumColumns.ALBUM_KEY,
                            MediaStore.Audio.AlbumColumns.ARTIST,
                            MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
                        };
        }else{
            projection = new String[] {
                    getAlbumIdColumn(),
                    MediaStore.Audio.AlbumColumns.ALBUM,
                    MediaStore.Audio.AlbumColumns.ALBUM_KEY,
                    MediaStore.Audio.AlbumColumns.ALBUM_ART,
                    MediaStore.Audio.AlbumColumns.ARTIST,
                    MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
            };
        }


        queryHandler.startQuery(QUERY_TOKEN_ALBUM, null, getAlbumContentUri(), projection, null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");
    }

    /**
     * Blocking query on the caller's thread. The albumName argument is compared with the album_key
     * column, so callers pass the key taken from the media id. parseSongs runs checkCursor again,
     * which just moves back to the first row. Keys get parentId as their suffix, so they point
     * back to this album.
     */
    private List<MediaBrowserCompat.MediaItem> getAlbumSongs(String albumName, String parentId) throws MusicProviderException {
        Uri uri = getMediaContentUri();
        String albumSelection = "is_music = 1 AND album_key = ?";
        Cursor cursor = resolver.query(uri, null, albumSelection, new String[]{
                albumName}, null);

        cursor = checkCursor(cursor, "Failed to retrieve songs for album (cursor null) - selection: " + albumSelection + "(" + albumName + ")",
                "Failed to retrieve songs for album (move cursor to first row failed)" + albumSelection + "(" + albumName + ")");

        List<Song> songs = new ArrayList<>();
        parseSongs(cursor, songs, parentId);

        return toMediaItems(songs, SONG_LOCK);
    }

    /**
     * Finds the artist's MediaStore id by scanning the cached artists for a subtitle that contains
     * artistName; the last match wins, and -1 is used when none matches. It then queries that
     * artist's albums synchronously, sorted by name ignoring case.
     */
    private List<MediaBrowserCompat.MediaItem> getArtistAlbums(String artistName, String parentId) throws MusicProviderException {
        long artistId = -1;
        for (Artist element : artists) {
            if (element.getSubtitle().contains(artistName)) {
                artistId = element.getArtistId();
            }
        }

        Uri uri = MediaStore.Audio.Artists.Albums.getContentUri("external", artistId);

        Cursor cursor = resolver.query(uri, null, null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");
        cursor = checkCursor(cursor, "Failed to retrieve album for artist (cursor null) - uri: " + uri,
                "Failed to retrieve album for artist (move cursor to first row failed) - uri: " + uri);

        List<Album> albums = new ArrayList<>();
        parseAlbums(cursor, albums, parentId);



        // The artist name gets a leading space for the string resource, while the album's artist
        // field uses the trimmed form: name "X" gives " X" in the title and "X" as artist. Here
        // the first matching artist supplies the name and track count.
        StringBuilder artistNameDecorated = new StringBuilder(" ");
        int numSongs = 0;
        for (Artist element : artists) {
            if (element.getSubtitle().contains(artistName)) {
                numSongs = element.getTrackCount();
                artistNameDecorated.append(element.getName());
                break;
            }
        }

        // Inserted at index 0 so the all-songs entry comes before the real albums. Its id -1 and
        // null art mark that no MediaStore album lies behind it.
        albums.add(0,new Album(
                        callback.getContext().getString(StringIds.ALL_SONGS_OF_ARTIST, artistNameDecorated),
                        KEY_ALBUMS+ALL_SONGS_OF_ARTIST+"@"+parentId,
                        -1,
                        null,
                        artistNameDecorated.toString().trim(),
                        numSongs,
                        true));

        return toMediaItems(albums, ALBUM_LOCK);
    }

    /**
     * Same pattern as loadAlbums. Unlike albums, each song load notifies the browser under
     * KEY_SONGS.
     */
    private void loadSongs(Cursor cursor) throws MusicProviderException {
        List<Song> list = new ArrayList<>();
        parseSongs(cursor,list, null);
        synchronized (SONG_LOCK) {
            songs.addAll(list);
        }

        if (callback != null) {
            callback.onChildrenChanged(KEY_SONGS);
           }
    }

    private static Uri getMediaContentUri() {
        if (Build.VERSION.SDK_INT >= 29) {
            return MediaStore.Audio.Media.getContentUri("external");
        } else {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }
    private void parseSongs(Cursor cursor, List<Song> list, String parentId) throws MusicProviderException {
        String error1 = "Failed to retrieve list of songs (cursor null).";
        String error2 = "Failed to retrieve list of songs (can't move to first).";
        cursor = checkCursor(cursor, error1, error2);

        final int TITLE = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        final int TITLE_KEY = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY);
        final int ID = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        final int ARTIST_NAME = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        final int DURATION = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        final int ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        do {
            long id = cursor.getLong(ID);
            String name = cursor.getString(TITLE);
            String titleKey = cursor.getString(TITLE_KEY);
            String key = createSongMediaId(id, titleKey) + "@" + ((parentId != null) ? parentId : KEY_SONGS+titleKey);
            String artistName = cursor.getString(ARTIST_NAME);
            int duration = cursor.getInt(DURATION);
            long albumId = cursor.getLong(ALBUM_ID);

            Song song = new Song(name, key, artistName, duration, id, albumId);
            if(parentId != null) song.setAlbumArtUri(Album.getAlbumUri(albumId));
            list.add(song);
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Only rows flagged is_music, sorted by title ignoring case. The projection holds exactly the
     * columns parseSongs reads.
     */
    private void querySongs() {
        Uri uri = getMediaContentUri();
        queryHandler.startQuery(QUERY_TOKEN_SONG, null, uri, new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TITLE_KEY,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID
        }, "is_music = 1 ",null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
    }

    /**
     * Gives each cached song with an album id of 0 or more its album art URI. It runs once both
     * album and song results have arrived and on each later one, so songs loaded before albums get
     * their art too.
     */
    private void fixSongAlbums() {
        synchronized (SONG_LOCK) {
            for (int i = 0; i < songs.size(); i++) {
                MediaListItem item = songs.get(i);
                if (item != null) {
                    Song song = (Song) item;
                    long albumID = song.getAlbumId();
                    if (albumID >= 0) {
                        song.setAlbumArtUri(Album.getAlbumUri(albumID));
                    }
                }
            }
        }
    }

    /**
     * Unlike loadAlbums, each artist is added under ARTIST_LOCK as it is parsed, so readers may
     * see a partly filled list. Keys are "__artists__" + artist_key.
     */
    private void parseArtists(Cursor cursor) throws MusicProviderException {
        String error1 = "Failed to retrieve list of artists (cursor null).";
        String error2 = "Failed to retrieve list of artists (can't move to first).";
        cursor = checkCursor(cursor, error1, error2);

        // Retrieve indices of columns
        final int ID = cursor.getColumnIndex(MediaStore.Audio.Artists._ID);
        final int NAME = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
        final int KEY = cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST_KEY);
        final int NUMBER_OF_ALBUMS = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
        final int NUMBER_OF_TRACKS = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

        do {
            long id = cursor.getLong(ID);
            String name = cursor.getString(NAME);
            String key = KEY_ARTISTS + cursor.getString(KEY);
            int numberAlbums = cursor.getInt(NUMBER_OF_ALBUMS);
            int numberTracks = cursor.getInt(NUMBER_OF_TRACKS);

            Artist artist = new Artist(id, name, key, numberAlbums, numberTracks);
            synchronized (ARTIST_LOCK) {
                artists.add(artist);
            }
        } while (cursor.moveToNext());

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Uses the fixed external artists URI on all API levels, sorted by artist name ignoring case.
     */
    private void queryArtists() {
        queryHandler.startQuery(QUERY_TOKEN_ARTIST, null, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.ARTIST_KEY,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        }, null, null, MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");
    }

    /**
     * Only one playlist query runs at a time. A call during a running round only sets
     * playlistQueryQueued, and checkPlaylistsDone turns that into a reloadPlaylists once the round
     * ends.
     */
    private void queryPlaylists() {
        if (!playlistQueryRunning) {
            playlistQueryRunning = true;
            queryHandler.startQuery(QUERY_TOKEN_PLAYLIST, null, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.Playlists.NAME,
                    MediaStore.Audio.Playlists.DATA
            }, null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC");
        } else {
            playlistQueryQueued = true;
        }
    }

    /**
     * Clears the playlists and queries them again.
     */
    private void reloadPlaylists() {
        // The clear and the flag are set together under the lock. The flag makes the coming round
        // send onChildrenChanged. If a round is already running, the list is emptied now but
        // queryPlaylists only queues the new query.
        synchronized (PLAYLIST_LOCK) {
            playlists.clear();
            playlistsReloadPending = true;
            queryPlaylists();
        }
    }

    /**
     * Builds the playlist entries with path "__playlists__" + DATA column, makes sure the
     * favorites playlist exists and comes first, then starts the member queries that end the
     * round.
     */
    private void parsePlaylists(Cursor cursor) throws MusicProviderException {
        String error1 = "Failed to retrieve list of playlists (cursor null).";
        String error2 = "Failed to retrieve list of playlists (can't move to first).";
        String favoritesName = FavoritesManager.getPlaylistName(callback.getContext());
        boolean favoritesFound = false;
        // From Android Q on the favorites live in the FavoritesStore, so the list is read on even
        // when the MediaStore holds no playlist.
        if (!playbackPreferences.isAndroidQ() || (cursor != null && cursor.getCount() > 0)) {
            // Before Android Q a null or empty cursor throws here; onQueryComplete then calls
            // checkPlaylistsDone.
            cursor = checkCursor(cursor, error1, error2);

            // Retrieve indices of columns
            final int ID = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
            final int NAME = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
            final int DATA = cursor.getColumnIndex(MediaStore.Audio.Playlists.DATA);

            do {
                String name = cursor.getString(NAME);
                long id = cursor.getLong(ID);
                String path = KEY_PLAYLISTS + cursor.getString(DATA);
                // Records whether any MediaStore playlist already has the favorites name.
                favoritesFound |= favoritesName.equals(name);

                Playlist playlist = new Playlist(id, name, path);
                synchronized (PLAYLIST_LOCK) {
                    playlists.add(playlist);
                }
            } while (cursor.moveToNext());
        }
        // Also closes a cursor that the Android Q branch skipped because it had no rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        synchronized (PLAYLIST_LOCK) {
            // No MediaStore playlist holds the favorites from Android Q on: they get their own entry.
            if (playbackPreferences.isAndroidQ() && !favoritesFound) {
                // Synthetic favorites entry with id -1, whose path is built from its name rather
                // than a file.
                playlists.add(new Playlist(-1, favoritesName, KEY_PLAYLISTS + favoritesName));
            }
        }

        // Moves the first playlist named like the favorites to index 0: [A, Fav, B] becomes [Fav,
        // A, B].
        synchronized (PLAYLIST_LOCK) {
            for(int i = 0;i < playlists.size();i++){
                if(FavoritesManager.getPlaylistName(callback.getContext()).equals(playlists.get(i).getTitle())){
                    Playlist playlist = playlists.get(i);
                    playlists.remove(i);
                    playlists.add(0,playlist);
                    break;
                }
            }
        }
        queryPlaylistMembers();
    }

    /**
     * The counter is reset and then increased once for each query issued, all under PLAYLIST_LOCK.
     * On Android Q the favorites are read from the media table using the stored track ids; every
     * other playlist gets a Members query ordered by PLAY_ORDER, with the playlist as cookie so
     * onQueryComplete routes the answer to parsePlaylistContent.
     */
    private void queryPlaylistMembers() {
        pendingPlaylistQueries = 0;
        synchronized (PLAYLIST_LOCK) {
            for (Playlist playlist : playlists){


                if(playbackPreferences.isAndroidQ() && FavoritesManager.getPlaylistName(callback.getContext()).equals(playlist.getTitle())){
                    Map<Long, Integer> trackmap = playbackPreferences.getTrackOrder();
                    if(trackmap != null){
                        // Counted like the member queries below, since parsePlaylistContent
                        // counts every answer down.
                        pendingPlaylistQueries++;
                        // The track ids become String selection args, one per "?" placeholder.
                        Long[] selectionRaw = trackmap.keySet().toArray(new Long[trackmap.keySet().size()]);
                        int size = trackmap.keySet().size();
                        String[] selectionArray = new String[size];
                        for(int i = 0;i < selectionRaw.length;i++){
                            selectionArray[i] = String.valueOf((selectionRaw[i]));
                        }

                        String[] projection = new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.TITLE_KEY,
                                MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.ALBUM_ID
                        };
                        // With three ids this gives "is_music = 1 AND _id IN (?,?,?)". Rows come
                        // back sorted by title.
                        String selection = "is_music = 1 AND " + MediaStore.Audio.Media._ID + " IN (" + makePlaceholders(size) + ")";
                        String sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";
                        queryHandler.startQuery(QUERY_TOKEN_PLAYLIST_CONTENT, playlist, getMediaContentUri(), projection, selection,selectionArray,sortOrder);
                    }
                }else {

                    Uri audioPlaylistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", (long) playlist.getPlaylistId());
                    pendingPlaylistQueries++;

                    // Token is the path's hashCode. Dispatch depends on the Playlist cookie, not
                    // on this value.
                    queryHandler.startQuery(playlist.getPath().hashCode(), playlist, audioPlaylistUri, null, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
                }
            }
        }
        // With no member query issued, no answer will arrive to end the round.
        if (pendingPlaylistQueries == 0) {
            checkPlaylistsDone();
        }
    }

    /**
     * Builds the comma-separated "?" list for an IN clause: len 3 gives "?,?,?", exactly the 3*2-1
     * = 5 chars reserved. Below 1 it gives "".
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * The counter goes down before any check, so a failed or empty answer still counts toward the
     * end of the round. A null cursor throws, and onQueryComplete then calls checkPlaylistsDone.
     * An empty result removes the playlist, except the favorites, which stays listed even when
     * empty and is only re-announced during a reload.
     */
    private void parsePlaylistContent(Cursor cursor, Playlist playlist) throws MusicProviderException {
        String error1;
        pendingPlaylistQueries--;
        if (cursor == null) {
            error1= "Failed to retrieve playlist content (cursor null).";
            Log.w(TAG, error1);
            throw new MusicProviderException(error1);
        }
        if (!cursor.moveToFirst()) {
            Log.w(TAG, "Failed to retrieve playlist content: "
                    + "cursor empty - is playlist: \"" + playlist.getTitle() + "\" empty?.");
            if (!cursor.isClosed()) {
                cursor.close();
            }

            if(FavoritesManager.getPlaylistName(callback.getContext()).equals(playlist.getTitle())){
                if (playlistsReloadPending) {
                    callback.onChildrenChanged(playlist.getSubtitle());
                }
            }else {
                synchronized (PLAYLIST_LOCK) {
                    playlists.remove(playlist);
                }
            }

            checkPlaylistsDone();
            return;
        }

        cursor.moveToFirst();

        final int ID;
        final int TITLE;
        final int TITLE_KEY;
        final int ARTIST_NAME;
        final int DURATION;
        final int ALBUM_ID;

        // The Android Q favorites result comes from the media table, so it is read with Media
        // columns. Members rows keep the song id in AUDIO_ID instead of _ID.
        if(playbackPreferences.isAndroidQ() && FavoritesManager.getPlaylistName(callback.getContext()).equals(playlist.getTitle())){
            ID = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            TITLE = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            TITLE_KEY = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY);
            ARTIST_NAME = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            DURATION = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        }else {
            ID = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
            TITLE = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
            TITLE_KEY = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE_KEY);
            ARTIST_NAME = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
            DURATION = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION);
            ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID);
        }
        do {
            long id = cursor.getLong(ID);
            String title = cursor.getString(TITLE);
            String iD = createSongMediaId(id, cursor.getString(TITLE_KEY));
            // Example: id 42, title key "t", path "__playlists__/p" gives
            // "id:42[t]@__playlists__/p", tying the song to its playlist.
            String key =  iD +"@"+ playlist.getPath();
            String artistName = cursor.getString(ARTIST_NAME);
            int duration = cursor.getInt(DURATION);
            long albumId = cursor.getLong(ALBUM_ID);

            Song song = new Song(title, key, artistName, duration, id, Album.getAlbumUri(albumId));
            playlist.getSongs().add(song);
        } while (cursor.moveToNext());
        // Notifies each playlist during reloads, so a browser showing that playlist picks up the
        // new songs.
        if (playlistsReloadPending) {
            if (callback != null) {
                callback.onChildrenChanged(playlist.getSubtitle());
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        checkPlaylistsDone();
    }

    /**
     * Acts only once every member answer is in. It frees the round, runs any queued reload (which
     * may start a new round at once), and during reloads announces the playlist root.
     */
    private void checkPlaylistsDone() {
        if (pendingPlaylistQueries == 0) {
            playlistQueryRunning = false;
            if (playlistQueryQueued) {
                playlistQueryQueued = false;
                reloadPlaylists();
            }

            if (playlistsReloadPending) {
                if (callback != null) {
                    callback.onChildrenChanged(KEY_PLAYLISTS);
                }
            }
        }
    }

    /**
     * Returns the cursor on its first row. A null cursor throws with the first message; an empty
     * one is closed and throws with the second.
     */
    private Cursor checkCursor(Cursor cursor, String s, String s2) throws MusicProviderException {
        if (cursor == null) {
            Log.w(TAG, s);
            throw new MusicProviderException(s);
        }
        if (!cursor.moveToFirst()) {
            Log.w(TAG, s2);
            if (!cursor.isClosed()) {
                cursor.close();
            }
            throw new MusicProviderException(s2);
        }
        return cursor;
    }

    /**
     * Holds the given lock while iterating so the list cannot change during conversion. A null
     * list gives null, not an empty list.
     */
    private List<MediaBrowserCompat.MediaItem> toMediaItems(List<? extends MediaListItem> list,Object o) {
        synchronized (o) {
            List<MediaBrowserCompat.MediaItem> mediaItems = null;
            if(list != null) {
                mediaItems = new ArrayList<>(list.size());
                for (MediaListItem item : list) {
                    mediaItems.add(item.toMediaItem());
                }
            }

            return mediaItems;
        }
    }

    /**
     * Splits the media id with MediaIdUtils into a song part and a parent id, appends the songs of
     * that parent to the caller's playQueue (playlist cache, synchronous album or artist query, or
     * all cached songs), and searches the queue. It gives -1 when there is no parent or no hit.
     * The queue is appended to, not cleared.
     */
    int findSongPosition(String songTitle, List<Song> playQueue) {
        String title = MediaIdUtils.getSongKey(songTitle);
        String parentId = MediaIdUtils.getParentId(songTitle);

        if (parentId != null) {
            try {
                if (parentId.startsWith(KEY_PLAYLISTS)) {

                    for (Playlist p : playlists) {
                        if (parentId.equals(p.getPath())) {
                            playQueue.addAll(p.getSongs());
                        }
                    }
                } else if (parentId.startsWith(KEY_ALBUMS)) {
                    // Cuts the parent down to the album key: "__albums__k@__artists__a" becomes
                    // "k".
                    String albumName = parentId.replace(KEY_ALBUMS, "");
                    if(albumName.contains("@__artists__"))
                        albumName = albumName.substring(0,albumName.indexOf("@__artists__"));

                    List<MediaBrowserCompat.MediaItem> mediaItems;
                    if (ALL_SONGS_OF_ARTIST.equals(albumName)) {
                        mediaItems = getArtistSongs(parentId);
                    } else {
                        mediaItems = getAlbumSongs(albumName, parentId);
                    }
                    // The items are turned back into Song objects so the queue holds the same type
                    // as the playlist and song branches.
                    for (MediaBrowserCompat.MediaItem mi : mediaItems) {
                        Song song = new Song();
                        song.restoreFromMediaItem(mi);
                        playQueue.add(song);
                    }

                } else if (parentId.startsWith(KEY_SONGS)) {
                    playQueue.addAll(songs);
                }
            } catch (MusicProviderException e) {
                callback.onError("Error on retrieving playlist of the selected song. " + songTitle, e);
            }

            if (!playQueue.isEmpty() && title != null) {
                for (int i = 0; i < playQueue.size(); i++) {
                    if (playQueue.get(i).getArtistName().startsWith(title)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Takes the artist key after "__artists__": "__albums__ALL_SONGS_OF_ARTIST@__artists__a" gives
     * "a". Without that marker the key stays "". It then queries music rows with that artist_key
     * synchronously, and song keys carry the whole parent id.
     */
    private List<MediaBrowserCompat.MediaItem> getArtistSongs(String parentArtist) throws MusicProviderException{
        String ArtistKEY = "";
        if(parentArtist.contains(KEY_ARTISTS)){
            ArtistKEY = parentArtist.substring(parentArtist.indexOf(KEY_ARTISTS),parentArtist.length());
            ArtistKEY = ArtistKEY.replace(KEY_ARTISTS,"");
        }
        Uri uri = getMediaContentUri();
        String songSelection = MediaStore.Audio.Media.IS_MUSIC + " = 1" + " AND " + MediaStore.Audio.Media.ARTIST_KEY +" = ?";
        Cursor cursor = resolver.query(uri, null, songSelection, new String[]{ArtistKEY}, null);

        cursor = checkCursor(cursor, "Failed to retrieve all songs for artist (cursor null) - selection: " + songSelection + "(" + ArtistKEY + ")",
                "Failed to retrieve all songs for artist (move cursor to first row failed)" + songSelection + "(" + ArtistKEY + ")" );

        List<Song> songs = new ArrayList<>();
        parseSongs(cursor, songs, parentArtist);
        return toMediaItems(songs, SONG_LOCK);
    }

    /**
     * id 42 and title key "t" give "id:42[t]".
     */
    private String createSongMediaId(long id, String titleKey) {
        return "id:" + id + "[" + titleKey + "]";
    }

    /**
     * Top-level keys are answered from the cached lists. Ids with a key prefix are answered by
     * synchronous queries (albums, artists) or by the playlist cache. KEY_FOLDER throws, and a
     * playlist id with no cached match falls through to sendResult(null).
     */
    void onLoadChildren(Context context, String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) throws MusicProviderException {
        switch (parentId) {
            case KEY_ROOT:
                result.sendResult(getRootItems(context));
                break;
            case KEY_SONGS:
                result.sendResult(getChildrenByKey(KEY_SONGS));
                break;
            case KEY_ARTISTS:
                result.sendResult(getChildrenByKey(KEY_ARTISTS));
                break;
            case KEY_PLAYLISTS:
                result.sendResult(getChildrenByKey(KEY_PLAYLISTS));
                break;
            case KEY_ALBUMS:
                result.sendResult(getChildrenByKey(KEY_ALBUMS));
                break;
            case KEY_FOLDER:
                throw new RuntimeException("Not yet implemented!");
            default:
                if (parentId.startsWith(KEY_ALBUMS)) {
                    String albumName = parentId.replace(KEY_ALBUMS, "");
                    if(albumName.contains("@__artists__"))
                        albumName = albumName.substring(0,albumName.indexOf("@__artists__"));

                    List<MediaBrowserCompat.MediaItem> mediaItems;
                    if (ALL_SONGS_OF_ARTIST.equals(albumName)) {
                        mediaItems = getArtistSongs(parentId);
                    } else {
                        mediaItems = getAlbumSongs(albumName, parentId);
                    }
                    result.sendResult(mediaItems);
                    return;
                } else if (parentId.startsWith(KEY_ARTISTS)) {
                    // Strips the prefix to leave the artist key, which getArtistAlbums matches
                    // against the cached artist subtitles. The full id becomes the parent suffix
                    // of each album.
                    String artistId = parentId.replace(KEY_ARTISTS, "");
                    List<MediaBrowserCompat.MediaItem> artistAlbums = getArtistAlbums(artistId, parentId);
                    result.sendResult(artistAlbums);
                    return;
                } else if (parentId.startsWith(KEY_PLAYLISTS)) {
                    // toMediaItems takes PLAYLIST_LOCK again inside this block, which works
                    // because Java monitors are reentrant.
                    synchronized (PLAYLIST_LOCK) {
                        for (Playlist playlist : playlists) {
                            if (parentId.equals(playlist.getPath())) {
                                List<MediaBrowserCompat.MediaItem> playlistSongs = toMediaItems(playlist.getSongs(), PLAYLIST_LOCK);
                                result.sendResult(playlistSongs);
                                return;
                            }
                        }
                    }
                } else if (parentId.startsWith(KEY_SONGS)) {
                    Log.e(TAG, "onLoadChildren: parentId.startsWith(SONGS_KEY)");
                    return;
                }
                result.sendResult(null);
        }
    }

    /**
     * Sends whatever getItem finds, including null when no cached item matches.
     */
    void loadItem(String parentId, MediaBrowserServiceCompat.Result<MediaBrowserCompat.MediaItem> result) throws MusicProviderException {
        MediaBrowserCompat.MediaItem item = getItem(parentId);
        result.sendResult(item);
    }

    /**
     * The list always has one element, which may be null.
     */
    void loadItemList(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) throws MusicProviderException {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        items.add(getItem(parentId));
        result.sendResult(items);
    }

    private MediaBrowserCompat.MediaItem getItem(String parentId) throws MusicProviderException {
        if (parentId.startsWith(KEY_ALBUMS)) {
            synchronized (ALBUM_LOCK) {
                String album = parentId;
                if(parentId.contains("@__artists__"))
                    album = parentId.substring(0,parentId.indexOf("@__artists__"));

                if(album.contains(ALL_SONGS_OF_ARTIST)){
                    String artistID = MediaIdUtils.getAlbumParentId(parentId);
                    if(artistID != null){
                        List<MediaBrowserCompat.MediaItem> artistAlbums = getArtistAlbums(artistID.replace(KEY_ARTISTS,""),artistID);
                        if(!artistAlbums.isEmpty()){
                            return artistAlbums.get(0);
                        }
                    }
                }

                for (Album element : albums) {
                    if (album.equals(element.getSubtitle())) {
                        return element.toMediaItem();
                    }
                }
            }
        } else if (parentId.startsWith(KEY_ARTISTS)) {
            synchronized (ARTIST_LOCK) {
                for (Artist element : artists) {
                    if (parentId.equals(element.getSubtitle())) {
                        return element.toMediaItem();
                    }
                }
            }
        } else if (parentId.startsWith(KEY_PLAYLISTS)) {
            synchronized (PLAYLIST_LOCK) {
                for (Playlist element : playlists) {
                    if (parentId.equals(element.getPath())) {
                        return element.toMediaItem();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The four browsable root entries. Icons are android.resource URIs made from the package name
     * and drawable ids, and their media ids are the top-level keys that onLoadChildren switches
     * on.
     */
    private List<MediaBrowserCompat.MediaItem> getRootItems(Context context) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        String baseUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/";

        MediaDescriptionCompat.Builder descriptionSongs = new MediaDescriptionCompat.Builder();
        descriptionSongs.setTitle(context.getString(StringIds.SONGS));
        descriptionSongs.setIconUri(Uri.parse(baseUri + DrawableIds.SONGS));
        descriptionSongs.setMediaId(KEY_SONGS);
        items.add(new MediaBrowserCompat.MediaItem(descriptionSongs.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat.Builder descriptionArtists = new MediaDescriptionCompat.Builder();
        descriptionArtists.setTitle(context.getString(StringIds.ARTISTS));
        descriptionArtists.setIconUri(Uri.parse(baseUri + DrawableIds.ARTISTS));
        descriptionArtists.setMediaId(KEY_ARTISTS);
        items.add(new MediaBrowserCompat.MediaItem(descriptionArtists.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat.Builder descriptionAlbums = new MediaDescriptionCompat.Builder();
        descriptionAlbums.setTitle(context.getString(StringIds.ALBUMS));
        descriptionAlbums.setIconUri(Uri.parse(baseUri + DrawableIds.ALBUMS));
        descriptionAlbums.setMediaId(KEY_ALBUMS);
        items.add(new MediaBrowserCompat.MediaItem(descriptionAlbums.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat.Builder descriptionPlaylists = new MediaDescriptionCompat.Builder();
        descriptionPlaylists.setTitle(context.getString(StringIds.PLAYLISTS));
        descriptionPlaylists.setIconUri(Uri.parse(baseUri + DrawableIds.PLAYLISTS));
        descriptionPlaylists.setMediaId(KEY_PLAYLISTS);
        items.add(new MediaBrowserCompat.MediaItem(descriptionPlaylists.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        return items;
    }

    /**
     * quitSafely lets messages already queued on the update thread run before its looper stops.
     * Both observers are then unregistered so no new changes are handled.
     */
    void release() {
        updateThread.quitSafely();
        resolver.unregisterContentObserver(mediaObserver);
        resolver.unregisterContentObserver(playlistObserver);
    }

    /**
     * Throttled: only one refresh per MEDIA_CONTENT_UPDATE_INTERVAL. With lastUpdateTime 0 the
     * first call passes; a call 30000 ms after an accepted one is dropped. The clearing and the
     * three queries run on the update thread; playlists are queried later, from the album result.
     */
    void refresh() {
        if (System.currentTimeMillis() - lastUpdateTime > MEDIA_CONTENT_UPDATE_INTERVAL) {
            lastUpdateTime = System.currentTimeMillis();
            updateThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (PLAYLIST_LOCK) {
                        MusicProvider.this.playlists.clear();
                    }
                    synchronized (ALBUM_LOCK) {
                        MusicProvider.this.albums.clear();
                        // The album URI cache is cleared with the album list so art URIs are
                        // rebuilt for the new albums.
                        Album.clearUriCache();
                    }
                    synchronized (ARTIST_LOCK) {
                        MusicProvider.this.artists.clear();
                    }
                    synchronized (SONG_LOCK) {
                        MusicProvider.this.songs.clear();
                    }

                    queryAlbums();
                    queryArtists();
                    querySongs();
                }
            });
        } else {
            Log.d(TAG, "update: ignored, due to too often!");
        }
    }

    /**
     * Starts the update thread, which must happen before any getHandler call. The observer
     * refreshes only when the reported URI equals the media content URI itself, so a change URI
     * for a single row does not trigger it.
     */
    private void registerMediaObserver() {
        updateThread.start();
        mediaObserver = new ContentObserver(updateThread.getHandler()) {
            @Override
            public void onChange(final boolean selfChange, final Uri uri) {
                final Uri audiousri = getMediaContentUri();
                if (audiousri.equals(uri)) {
                    refresh();
                }

            }
        };
        resolver.registerContentObserver(getMediaContentUri(), true, mediaObserver);
    }

    /**
     * Replaces any previous playlist observer. Any change under the playlists URI, descendants
     * included, triggers reloadPlaylists on the update thread.
     */
    private void registerPlaylistObserver() {
        if (playlistObserver != null) {
            resolver.unregisterContentObserver(playlistObserver);
            playlistObserver = null;
        }
        playlistObserver = new ContentObserver(updateThread.getHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                reloadPlaylists();
            }
        };
        resolver.registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, playlistObserver);
    }

    /**
     * Builds its Handler lazily on the looper. The method is synchronized so concurrent first
     * callers share one instance. It needs the thread to be started first.
     */
    private static class UpdateThread extends HandlerThread {
        private Handler handler;

        UpdateThread() {
            super("Update Media Thread");
        }

        protected synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper());
            }
            return handler;
        }
    }

    /**
     * Holds the provider weakly. Each result is handed to the update thread, where parsing and
     * list updates run.
     */
    private final static class QueryHandler extends AsyncQueryHandler {

        private final WeakReference<MusicProvider> outerRef;

        private QueryHandler(MusicProvider outerj, ContentResolver cr) {
            super(cr);
            outerRef = new WeakReference<>(outerj);
        }

        @Override
        protected void onQueryComplete(final int token, Object cookie, final Cursor cursor) {
            final Object finalCookie = cookie;
                outerRef.get().updateThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The order of checks matters: favorites content shares the song
                            // token, so the song branch excludes Playlist cookies, and member
                            // answers with hashed tokens fall through to the final cookie check.
                            if (token == QUERY_TOKEN_ALBUM) {
                                outerRef.get().loadAlbums(cursor);
                                // After albums load, the reload flag is cleared and the playlist
                                // round starts, so playlists always follow an album result.
                                outerRef.get().playlistsReloadPending = false;
                                outerRef.get().queryPlaylists();
                                if (!outerRef.get().firstLoadDone) {
                                    outerRef.get().firstLoadDone = true;
                                } else {
                                    outerRef.get().fixSongAlbums();
                                }
                            } else if (token == QUERY_TOKEN_ARTIST) {
                                outerRef.get().parseArtists(cursor);
                            } else if (token == QUERY_TOKEN_SONG && !(finalCookie instanceof Playlist)) {
                                outerRef.get().loadSongs(cursor);
                                if (!outerRef.get().firstLoadDone) {
                                    outerRef.get().firstLoadDone = true;
                                } else {
                                    outerRef.get().fixSongAlbums();
                                }
                            } else if (token == QUERY_TOKEN_PLAYLIST) {
                                outerRef.get().parsePlaylists(cursor);
                            } else if (finalCookie instanceof Playlist) {
                                Playlist pl = (Playlist) finalCookie;
                                outerRef.get().parsePlaylistContent(cursor, pl);
                            }
                        } catch (MusicProviderException e) {
                            Log.w(TAG, "Error during onQueryComplete(); " +
                                    "see MusicProviderException for details.", e);
                            if (outerRef.get().callback != null) {
                                outerRef.get().callback.onError(
                                        "Error during onQueryComplete(); " +
                                                "see MusicProviderException for details.", e);
                            }
                            // A failed album load still starts the playlist round. A failed
                            // playlist or member answer calls checkPlaylistsDone so the round can
                            // still end and free playlistQueryRunning.
                            if (token == QUERY_TOKEN_ALBUM) {
                                outerRef.get().queryPlaylists();
                            } else if (token == QUERY_TOKEN_PLAYLIST || finalCookie instanceof Playlist) {
                                outerRef.get().checkPlaylistsDone();
                            }
                        }
                    }
                });

        }
    }

}
