/*
 * Holds one track (title, artist, album name, art URI, duration and two ids) and converts it to a
 * playable MediaItem and to and from a Parcel. In the MediaItem, the album name goes in the
 * description slot, the artist in the media ID, the duration as decimal text in the subtitle, and
 * both ids in extras. restoreFromMediaItem reads each value back from the same place.
 * getContentUri builds the track's MediaStore address from songId alone. The public constructors
 * fill different sets of fields: one sets only the artist, one the album id without art, and one
 * the art URI without album id.
 */
package com.bosch.myspin.virtualapps.music.datatypes;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;

import java.util.Objects;

public class Song
        implements Parcelable, MediaListItem<Song> {
    private String title;
    private String artist;
    private String albumName;
    private Uri albumArtUri;
    private int duration;
    private long songId;
    private long albumId;

    @Override
    public MediaBrowserCompat.MediaItem toMediaItem() {
        MediaDescriptionCompat.Builder mediaItemDescription = new MediaDescriptionCompat.Builder();
        mediaItemDescription.setTitle(title);
        mediaItemDescription.setDescription(albumName);
        // The artist travels in the media ID slot; getSubtitle also returns the artist.
        mediaItemDescription.setMediaId(artist);
        // The duration is sent as decimal text, so 215000 becomes "215000"; no unit is applied
        // here.
        mediaItemDescription.setSubtitle(Integer.toString(duration));
        mediaItemDescription.setIconUri(albumArtUri);
        Bundle extras = new Bundle();
        extras.putLong("ALBUM_ID", albumId);
        extras.putLong("SONG_ID", songId);
        mediaItemDescription.setExtras(extras);

        // Marked playable, unlike the browsable Album, Artist and Playlist items.
        return new MediaBrowserCompat.MediaItem(mediaItemDescription.build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    @Override
    public String getLabel() {
        return title;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public String getSubtitle() {
        return artist;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass() || !(o instanceof Song)) {
            return false;
        }

        Song song = (Song) o;

        // Compares all seven fields, which are the same ones hashed in hashCode, so two songs with
        // equal ids but different art URIs are not equal.
        return (((Objects.equals(songId, song.getSongId())
                && Objects.equals(getArtistName(), song.getArtistName()))
                && Objects.equals(getSongTitle(), song.getSongTitle()))
                && Objects.equals(getAlbumName(), song.getAlbumName()))
                && Objects.equals(getAlbumId(), song.getAlbumId())
                && Objects.equals(getAlbumArtUri(), song.getAlbumArtUri())
                && Objects.equals(getDuration(), song.getDuration());
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getDuration() {
        return duration;
    }

    @Override public int hashCode() {
        return Objects.hash(songId, artist, title, albumName, albumId, albumArtUri, duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSongId() {
        return songId;
    }

    public String getArtistName() {
        return artist;
    }

    public String getSongTitle() {
        return title;
    }

    public Uri getContentUri() {
        // Appends the id to the external audio content URI as text. For example, songId 42 gives
        // that URI followed by "/42", and an unset id gives "/0".
        return Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + songId);
    }

    /**
     * Overwrites fields in place and returns this instance. String.valueOf turns a null title,
     * media ID or description into "null", while the art URI may stay null.
     */
    public Song restoreFromMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        this.title = String.valueOf(mediaItem.getDescription().getTitle());
        this.artist = String.valueOf(mediaItem.getDescription().getMediaId());
        this.albumName = String.valueOf(mediaItem.getDescription().getDescription());
        this.albumArtUri = mediaItem.getDescription().getIconUri();
        // A non-numeric subtitle is logged, and duration keeps its previous value (0 on a fresh
        // instance).
        try {
            duration = Integer.valueOf(String.valueOf(mediaItem.getDescription().getSubtitle()));
        } catch (NumberFormatException e) {
            Log.e("MS-MP:Song", "restoreFromMediaItem: getting mDuration", e);
        }
        // Without extras, albumId and songId keep their previous values, so getContentUri would
        // use whatever songId was already there.
        if (mediaItem.getDescription().getExtras() != null) {
            albumId = mediaItem.getDescription().getExtras().getLong("ALBUM_ID");
            songId = mediaItem.getDescription().getExtras().getLong("SONG_ID");
        }

        return this;
    }

    /**
     * Apart from restoreFromMediaItem, this is the only way to change a field after construction.
     */
    public void setAlbumArtUri(Uri albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The art URI is written last, and the Parcel constructor reads it last; any reordering
        // breaks positional reading.
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.albumName);
        dest.writeInt(this.duration);
        dest.writeLong(this.songId);
        dest.writeLong(this.albumId);
        dest.writeParcelable(this.albumArtUri, flags);
    }

    /**
     * Create empty song instance.
     */
    public Song() {
    }

    /**
     * Set artist name for a song.
     *
     * @param artist artist name of the song
     */
    public Song(String artist) {
        // All other fields stay null or 0, so getContentUri on this instance ends in "/0".
        this.artist = artist;
    }

    /**
     * @param title      title of the song
     * @param artist     artist of the song
     * @param albumName  album name of the song
     * @param duration   duration of the song
     * @param songId     songId of the song
     * @param albumid    album id of the album which conatins the song
     */
    public Song(String title,
                String artist,
                String albumName,
                int duration,
                long songId,
                long albumid) {
        this.title = title;
        this.artist = artist;
        this.albumName = albumName;
        this.duration = duration;
        this.songId = songId;
        // albumArtUri stays null with this constructor.
        this.albumId = albumid;
    }

    /**
     * @param title      title of the song
     * @param artist     artist of the song
     * @param albumName  album name of the song
     * @param duration   duration of the song
     * @param songId     songId of the song
     * @param albumArtUri    album art uri of the song
     */
    public Song(String title,
                String artist,
                String albumName,
                int duration,
                long songId,
                Uri albumArtUri) {
        this.title = title;
        this.artist = artist;
        this.albumName = albumName;
        this.duration = duration;
        this.songId = songId;
        // albumId stays 0 with this constructor.
        this.albumArtUri = albumArtUri;
    }

    private Song(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.albumName = in.readString();
        this.duration = in.readInt();
        this.songId = in.readLong();
        this.albumId = in.readLong();
        // Uri's class loader lets the parcelled URI be rebuilt; a URI written as null reads back
        // as null.
        this.albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
