/*
 * Registers a provider under the media authority, backed by an in-memory SQLite database with
 * audio, playlists and members tables; the tests seed those tables directly through addSong and
 * addPlaylist. query maps each recognised URI to a SELECT and wraps it as a subquery, so the
 * caller's projection, selection and sort apply to the derived columns. Albums and artists are not
 * stored but grouped from the audio rows. insert and delete handle only playlists and their
 * members; update and getType do nothing.
 */
package com.bosch.myspin.virtualapps.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;


/**
 * The device's media library for the tests: a content provider under MediaStore's authority that
 * serves songs, albums, artists, playlists and their members from an in-memory database.
 */
public class FakeMediaStore extends ContentProvider {
    private static final String SONGS = "SELECT _id, title, title_key, artist, artist_key, artist_id, album, album_key,"
            + " album_id, duration, is_music FROM audio";
    /**
     * One row per album_id. For example, Alpha and Gamma, both on "First", give a single row with
     * numsongs 2.
     */
    private static final String ALBUMS = "SELECT album_id AS _id, album_id, album, album_key, artist, artist_id,"
            + " COUNT(*) AS numsongs FROM audio GROUP BY album_id";
    /**
     * Ann with Alpha and Gamma on one album yields number_of_albums 1 and number_of_tracks 2.
     */
    private static final String ARTISTS = "SELECT artist_id AS _id, artist, artist_key, COUNT(DISTINCT album_id)"
            + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id";
    /**
     * The join adds each member's title, artist, duration and album from its song. No order is
     * applied here, so callers sort by play_order themselves.
     */
    private static final String MEMBERS = "SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title, a.title_key,"
            + " a.artist, a.duration, a.album_id FROM members m JOIN audio a ON a._id = m.audio_id";

    /**
     * The codes 1 to 6 registered below are the cases query, insert and delete switch on. Any
     * other URI matches NO_MATCH.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", 1);
        MATCHER.addURI("media", "external/audio/albums", 2);
        MATCHER.addURI("media", "external/audio/artists", 3);
        // "#" matches a numeric segment. The path splits into external, audio, artists, N, albums,
        // so N is path segment 3; the playlist members path has the same layout.
        MATCHER.addURI("media", "external/audio/artists/#/albums", 4);
        MATCHER.addURI("media", "external/audio/playlists", 5);
        MATCHER.addURI("media", "external/audio/playlists/#/members", 6);
    }

    private static FakeMediaStore instance;
    private SQLiteDatabase db;

    /** Registers the provider for this test. */
    public static FakeMediaStore install() {
        // setupContentProvider creates the provider, calls onCreate and registers it with the
        // resolver under the authority.
        instance = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        return instance;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with an empty library.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT,"
                + " artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT, album_id INTEGER,"
                + " duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER,"
                + " date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        return true;
    }

    /** Adds a song; artists and albums are numbered by their names. Returns the song's id. */
    public long addSong(String title, String artist, String album, int duration) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("artist", artist);
        values.put("artist_key", artist.toLowerCase());
        // Equal names give equal ids, so the two songs by "Ann" share one artist_id and group
        // together in ARTISTS.
        values.put("artist_id", Math.abs(artist.hashCode()) % 100000);
        values.put("album", album);
        values.put("album_key", album.toLowerCase());
        values.put("album_id", Math.abs(album.hashCode()) % 100000);
        values.put("duration", duration);
        values.put("is_music", 1);
        // For an INTEGER PRIMARY KEY the returned row id is _id. On a fresh database the first
        // song is 1, the next 2, and so on.
        return db.insert("audio", null, values);
    }

    /** Adds a playlist with the given songs in this order. */
    public long addPlaylist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("_data", "/music/" + name);
        long id = db.insert("playlists", null, values);
        // play_order is the position in the argument list, so the given order is kept. No ids
        // gives a playlist without members.
        for (int i = 0; i < songIds.length; i++) {
            ContentValues member = new ContentValues();
            member.put("playlist_id", id);
            member.put("audio_id", songIds[i]);
            member.put("play_order", i);
            db.insert("members", null, member);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String source;
        switch (MATCHER.match(uri)) {
            case 1: source = SONGS; break;
            case 2: source = ALBUMS; break;
            case 3: source = ARTISTS; break;
            // HAVING filters the album groups after GROUP BY, keeping only those whose artist_id
            // is the number in the URI.
            case 4: source = ALBUMS + " HAVING artist_id = " + Long.parseLong(uri.getPathSegments().get(3)); break;
            case 5: source = "SELECT * FROM playlists"; break;
            case 6: source = MEMBERS + " WHERE m.playlist_id = " + Long.parseLong(uri.getPathSegments().get(3)); break;
            // URIs outside the matcher get no cursor.
            default: return null;
        }
        // The parenthesised source serves as the FROM table, so selection and sortOrder can use
        // the aliased columns such as _id or numsongs.
        return db.query("(" + source + ")", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        if (MATCHER.match(uri) == 5) {
            id = db.insert("playlists", null, values);
        } else if (MATCHER.match(uri) == 6) {
            // The playlist id comes from the URI and overwrites any value in the caller's
            // ContentValues.
            values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            id = db.insert("members", null, values);
        } else {
            // Only playlists and their members accept inserts.
            return null;
        }
        // Returns the URI with the new row id appended; for example, a member inserted as row 3
        // gives .../playlists/N/members/3.
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != 6) {
            return 0;
        }
        // Deletion is confined to the URI's playlist. A null selection clears all of its members;
        // otherwise the caller's selection is ANDed on. The count of deleted rows is returned.
        String where = "playlist_id = " + Long.parseLong(uri.getPathSegments().get(3));
        return db.delete("members", selection == null ? where : where + " AND " + selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
