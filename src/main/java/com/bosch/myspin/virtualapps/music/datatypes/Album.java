/*
 * Holds one album entry for media browsing and converts it both ways between two encodings: a
 * MediaItem, built by toMediaItem and read back by restoreFromMediaItem, and a Parcel, written by
 * writeToParcel and read by the private Parcel constructor. In the MediaItem, the name is the
 * title, the subtitle string is the media ID, the song count is decimal text in the subtitle, and
 * the all-songs flag sits in an extras Bundle. A static map shared by all instances records each
 * album id's art URI whenever a public id-taking constructor runs, so art can later be looked up
 * by id alone.
 */
package com.bosch.myspin.virtualapps.music.datatypes;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Album
        implements MediaListItem<Album>, Parcelable {
    /**
     * Filled only by the id-taking constructors. A later album with the same id replaces the
     * earlier URI, and a null URI is stored as a value. It is a plain HashMap with no
     * synchronization.
     */
    private static final Map<Long, Uri> uriByAlbumId = new HashMap<>();

    /**
     * Returns null both for an id that was never cached and for an id cached with a null art URI.
     */
    public static Uri getAlbumUri(long albumId) {
        return uriByAlbumId.get(albumId);
    }

    /**
     * Only empties the shared map; existing Album instances keep their own albumArtUri.
     */
    public static void clearUriCache() {
        uriByAlbumId.clear();
    }

    private String albumName;
    private String subtitle;
    private Uri albumArtUri;
    private String description;
    private int songCount;
    private boolean allSongsOfArtist;

    @Override
    public MediaBrowserCompat.MediaItem toMediaItem() {
        MediaDescriptionCompat.Builder albumMediaDescription = new MediaDescriptionCompat.Builder();

        albumMediaDescription.setTitle(albumName);
        // The media ID slot carries the subtitle text, and restoreFromMediaItem reads it back from
        // that same slot.
        albumMediaDescription.setMediaId(subtitle);
        albumMediaDescription.setDescription(description);
        // The song count travels as decimal text, so 12 becomes "12", and restoreFromMediaItem
        // parses it back with Integer.valueOf.
        albumMediaDescription.setSubtitle(Integer.toString(songCount));
        albumMediaDescription.setIconUri(albumArtUri);
        Bundle extras = new Bundle();
        // The key must match the string read in restoreFromMediaItem; if only one side changes,
        // the flag comes back false.
        extras.putBoolean("ALL_SONGS_OF_ARTIST_FLAG", allSongsOfArtist);
        albumMediaDescription.setExtras(extras);

        return new MediaBrowserCompat.MediaItem(albumMediaDescription.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    @Override
    public String getLabel() {
        return albumName;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass() || !(o instanceof Album)) {
            return false;
        }

        Album album = (Album) o;

        // Compares name, art URI, description and song count, which are the same four fields
        // hashed in hashCode; subtitle and allSongsOfArtist do not take part.
        return ((Objects.equals(albumName, album.getAlbumName())
                && Objects.equals(albumArtUri, album.getAlbumArtUri()))
                && Objects.equals(description, album.getDescription()))
                && Objects.equals(songCount, album.getSongCount());
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int hashCode() {
        return Objects.hash(albumName, albumArtUri, description, songCount);
    }

    public int getSongCount() {
        return songCount;
    }

    public boolean isAllSongsOfArtist() {
        return allSongsOfArtist;
    }

    /**
     * Overwrites this instance's fields in place and returns it, so new
     * Album().restoreFromMediaItem(item) works. String.valueOf turns a null title, media ID or
     * description into the text "null" rather than null.
     */
    public Album restoreFromMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        this.albumName = String.valueOf(mediaItem.getDescription().getTitle());
        this.subtitle = String.valueOf(mediaItem.getDescription().getMediaId());
        this.albumArtUri = mediaItem.getDescription().getIconUri();
        this.description = String.valueOf(mediaItem.getDescription().getDescription());
        try {
            // If the subtitle is not a number (for example "null" when it was absent), the error
            // is logged and songCount keeps its previous value, which is 0 on a fresh instance.
            songCount = Integer.valueOf(String.valueOf(mediaItem.getDescription().getSubtitle()));
        } catch (NumberFormatException e) {
            Log.e("MS-MP:Album", "restoreFromMediaItem: restoring number of Songs for album", e);
        }
        // Without extras, allSongsOfArtist keeps whatever value it had before.
        if (mediaItem.getDescription().getExtras() != null) {
            allSongsOfArtist = mediaItem.getDescription().getExtras().getBoolean("ALL_SONGS_OF_ARTIST_FLAG");
        }

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the Parcel
        // constructor field for field.
        dest.writeString(this.albumName);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.albumArtUri, flags);
        dest.writeString(this.description);
        dest.writeInt(this.songCount);
        // The boolean is written as 1 or 0; the Parcel constructor treats only 1 as true.
        dest.writeInt(allSongsOfArtist ? 1 : 0);
    }

    /**
     * Creates an empty album instance.
     */
    public Album() {
    }

    /**
     * @param albumName   name of the album
     * @param subtitle    subtitle of the album
     * @param albumId     id of the album
     * @param albumArtUri uri to the album art
     * @param description description of the album
     * @param songCount   number of songs on this album
     */
    public Album(String albumName,
                 String subtitle,
                 long albumId,
                 Uri albumArtUri,
                 String description,
                 int songCount) {
        this.albumName = albumName;
        this.subtitle = subtitle;
        this.albumArtUri = albumArtUri;
        this.description = description;
        this.songCount = songCount;

        // Registers the art URI under the album id; the id itself is not kept on the instance.
        uriByAlbumId.put(albumId, albumArtUri);
    }

    /**
     * @param albumName        name of the album
     * @param subtitle         subtitle of the album
     * @param albumId          id of the album
     * @param albumArtUri      uri to the album art
     * @param description      description of the album
     * @param songCount        number of songs on this album
     * @param allSongsOfArtist whether this entry stands for all songs of the artist
     */
    public Album(String albumName,
                 String subtitle,
                 long albumId,
                 Uri albumArtUri,
                 String description,
                 int songCount,
                 boolean allSongsOfArtist
    ) {
        // Delegating here means this constructor also fills the shared URI cache.
        this(albumName, subtitle, albumId, albumArtUri, description, songCount);
        this.allSongsOfArtist = allSongsOfArtist;
    }

    /**
     * This constructor has no album id, so restoring from a Parcel adds nothing to uriByAlbumId.
     */
    private Album(Parcel in) {
        this.albumName = in.readString();
        this.subtitle = in.readString();
        this.albumArtUri = in.readParcelable(Uri.class.getClassLoader());
        this.description = in.readString();
        this.songCount = in.readInt();
        this.allSongsOfArtist = in.readInt() == 1 ? true : false;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
