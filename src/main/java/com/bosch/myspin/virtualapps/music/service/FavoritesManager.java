/*
 * Keeps a favorites playlist of track IDs and their play orders. Before Android Q it works on a
 * MediaStore playlist that is found by name and created if absent; from Q on it delegates storage
 * to FavoritesStore. The in-memory map of track ID to play order is reloaded after each add and
 * decides the play order of new tracks. The most recently removed track and its former order are
 * remembered, so that adding it back right away restores its place. Every successful change
 * notifies observers of the playlists content URI.
 */
package com.bosch.myspin.virtualapps.music.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import unnamed.FavoritesStore;
import unnamed.StringIds;

public class FavoritesManager {

    /**
     * The application context.
     */
    private final Context context;

    /**
     * The favorites store, used from Android Q on.
     */
    private FavoritesStore playlistStore;

    /**
     * The Content Resolver
     */
    private final ContentResolver contentResolver;

    /**
     * The playlist ID.
     */
    private long playlistId = -1;

    /**
     * The current track order within the Favorites playlist. This is a map of the Track (external DB) ID and the play order.
     */
    private Map<Long, Integer> trackOrder = new HashMap<>();

    /**
     * The play order of the last removed track. It is reused when this track is added again.
     */
    private int nextPlayOrder = -1;

    /**
     * The ID of the last removed track.
     */
    private long pendingTrackId = -1;

    /**
     * The resolver and context must be assigned before loadPlaylistId, which reads both.
     */
    FavoritesManager(Context context) {
        if (isAndroidQ()) {
            this.playlistStore = FavoritesStore.getInstance(context);
        }
        this.contentResolver = context.getContentResolver();
        this.context = context;
        loadPlaylistId();
        // From Q on no MediaStore playlist is created, so playlistId can stay -1; the Q paths
        // never read it.
        if (playlistId == -1 && !isAndroidQ()) {
            createPlaylist();
            loadPlaylistId();
        }
        loadTrackOrder();
    }

    /**
     * Inserts the playlist row under the name from getPlaylistName, which is the same key
     * loadPlaylistId searches for, so the reload in the constructor finds it.
     */
    private void createPlaylist() {
        ContentValues contentValues = new ContentValues();
        String playlistName = getPlaylistName(context);
        contentValues.put(MediaStore.Audio.Playlists.NAME, playlistName);
        contentValues.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
        contentValues.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
        contentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);
    }

    private void loadPlaylistId() {
        String playlistName = getPlaylistName(context);
        try (Cursor cursor = contentResolver
                .query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Playlists.NAME + " = ? ",
                        new String[]{playlistName}, null)) {
            // With no matching row, playlistId keeps its previous value, -1 on first load.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.e("MS-MP:Fav.MusicManager", "Can't retrieve the playlist ID!");
                return;
            }
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
            playlistId = cursor.getLong(idColumn);
        }
    }

    /**
     * The name is the prefix string resource plus " Favorites". It is the only lookup key, so a
     * changed prefix makes the constructor create a new, empty playlist instead of finding the old
     * one.
     */
    public static String getPlaylistName(Context context) {
        String playlistSuffix = context.getString(StringIds.playlistPrefix);
        return playlistSuffix + " Favorites";
    }

    /**
     * Returns the highest stored play order plus one, e.g. orders {0, 1, 4} give 5. An empty map
     * yields Integer.MIN_VALUE + 1.
     */
    private int computeNextPlayOrder() {
        int max = Integer.MIN_VALUE;
        for (long trackId : trackOrder.keySet()) {
            if (max < trackOrder.get(trackId)) {
                max = trackOrder.get(trackId);
            }
        }
        return max + 1;
    }

    /**
     * Load the current order for the tracks which are within this playlist and store them in {@link #trackOrder}.
     */
    private void loadTrackOrder() {
        if (isAndroidQ()) {
            // The field is replaced by the map the store returns.
            this.trackOrder = playlistStore.getTrackOrder();
        } else {
            Uri playlistTracksUri = MediaStore.Audio.Playlists.Members
                    .getContentUri("external", playlistId);
            try (Cursor cursor = this.contentResolver.query(playlistTracksUri,
                    new String[]{
                            MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                            MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    }, null, null, null)) {
                // Pre-Q rows are put into the existing map without clearing it, so entries already
                // in the map stay unless a row overwrites them.
                if (cursor != null && cursor.moveToFirst()) {
                    int playOrderCol =
                            cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                    int fileIdCol =
                            cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                    do {
                        this.trackOrder
                                .put(cursor.getLong(fileIdCol), cursor.getInt(playOrderCol));
                    } while (cursor.moveToNext());
                }
            }
        }
    }

    public Map<Long, Integer> getTrackOrder() {
        return playlistStore.getTrackOrder();
    }

    /**
     * Add the track represented by the given ID to the Favorites playlist. If this track was removed last, it gets its former play order back.
     */
    void addTrack(long id) {
        int playOrder;
        // Restores a just-removed track's order: removing track 42 stored at order 3 and then
        // adding 42 gives order 3, while adding any other ID uses computeNextPlayOrder. If the
        // removed track was not in the map, the reused order is -1.
        if (id == pendingTrackId) {
            playOrder = nextPlayOrder;
        } else {
            playOrder = computeNextPlayOrder();
        }
        if (isAndroidQ()) {
            this.playlistStore.addTrack(id, playOrder);
            this.contentResolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
        } else {
            ContentValues inputAudioPlaylistContentValues = new ContentValues();
            inputAudioPlaylistContentValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    playOrder);
            inputAudioPlaylistContentValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
            Uri playlistUri = MediaStore.Audio.Playlists.Members
                    .getContentUri("external", playlistId);
            // Observers are notified only when the insert returns a row URI.
            if (contentResolver.insert(playlistUri, inputAudioPlaylistContentValues) != null) {
                contentResolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
            }
        }
        // The pending pair is cleared after every add, so a removed track regains its order only
        // if it is the very next track added.
        pendingTrackId = -1;
        nextPlayOrder = -1;
        // Reloading keeps trackOrder in step with the new member, so the next computeNextPlayOrder
        // counts it.
        loadTrackOrder();
    }

    boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Check whether the given track ID is part of the Favorites playlist or not.
     */
    boolean containsTrack(long id) {
        if (isAndroidQ()) {
            return this.playlistStore.containsTrack(id);
        }
        Uri playlistTracksUri = MediaStore.Audio.Playlists.Members
                .getContentUri("external", playlistId);
        try (Cursor cursor = contentResolver.query(playlistTracksUri, null,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[]{Long.toString(id)}, null)) {
            // True when at least one member row has this audio ID.
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * Remove the given track ID from the Favorites playlist.
     *
     * @param id The track ID, which should be removed from the playlist.
     */
    void removeTrack(long id) {
        if (isAndroidQ()) {
            if (this.playlistStore.removeTrack(id)) {
                // The order is read from trackOrder, which is not reloaded on removal and so still
                // holds the removed track's entry.
                this.nextPlayOrder = trackOrder.containsKey(id) ? trackOrder.get(id) : -1;
                this.pendingTrackId = id;
                contentResolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
            }
        } else {
            Uri playlistTracksUri = MediaStore.Audio.Playlists.Members
                    .getContentUri("external", playlistId);
            // Deletes every member row with this audio ID; zero deleted rows leaves the pending
            // state untouched.
            int removedRows = contentResolver.delete(playlistTracksUri,
                    MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                    new String[]{Long.toString(id)});
            if (removedRows > 0) {
                this.nextPlayOrder = trackOrder.containsKey(id) ? trackOrder.get(id) : -1;
                this.pendingTrackId = id;
                contentResolver.notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
            }
        }
    }
}
