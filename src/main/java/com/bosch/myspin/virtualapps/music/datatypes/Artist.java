/*
 * Holds one artist entry and converts it both ways between a browsable MediaItem and a Parcel. In
 * the MediaItem, the name is the title and the subtitle string is the media ID. The album count
 * appears twice: once as subtitle text and once, with the track count and artist id, in an extras
 * Bundle. restoreFromMediaItem reads the counts and the id only from the extras. writeToParcel and
 * the private Parcel constructor must keep the same field order.
 */
package com.bosch.myspin.virtualapps.music.datatypes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.Objects;

public class Artist
        implements MediaListItem<Artist>, Parcelable {

    private String name;
    private String subtitle;
    private int albumCount;
    private int trackCount;
    private long artistId;

    @Override
    public MediaBrowserCompat.MediaItem toMediaItem() {
        MediaDescriptionCompat.Builder artistMediaDescription = new MediaDescriptionCompat.Builder();

        artistMediaDescription.setTitle(name);
        artistMediaDescription.setMediaId(subtitle);
        // This subtitle text is for display only; restoreFromMediaItem ignores it and takes
        // albumCount from the extras instead.
        artistMediaDescription.setSubtitle(Integer.toString(albumCount));
        // put the counts and the id in extras so they can be restored
        Bundle extras = new Bundle();
        // These three key strings must match the ones read in restoreFromMediaItem, or the values
        // come back as 0.
        extras.putInt("NUMBER_OF_ALBUMS_KEY", albumCount);
        extras.putInt("NUMBER_OF_TRACKS_KEY", trackCount);
        extras.putLong("EXTRA_ARTIST_ID_KEY", artistId);
        artistMediaDescription.setExtras(extras);

        return new MediaBrowserCompat.MediaItem(artistMediaDescription.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    @Override
    public String getLabel() {
        return name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass() || !(o instanceof Artist)) {
            return false;
        }

        Artist artist = (Artist) o;

        // Compares name, both counts and artist id, matching the fields hashed in hashCode;
        // subtitle is left out of both.
        return ((Objects.equals(name, artist.getName())
                && Objects.equals(albumCount, artist.getAlbumCount()))
                && Objects.equals(trackCount, artist.getTrackCount()))
                && Objects.equals(artistId, artist.getArtistId());
    }

    public long getArtistId() {
        return artistId;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getTrackCount() {
        return trackCount;
    }

    @Override public int hashCode() {
        return Objects.hash(name, albumCount, trackCount, artistId);
    }

    /**
     * Overwrites fields in place and returns this instance. A null title or media ID becomes the
     * text "null" through String.valueOf.
     */
    public Artist restoreFromMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        this.name = String.valueOf(mediaItem.getDescription().getTitle());
        this.subtitle = String.valueOf(mediaItem.getDescription().getMediaId());
        // Without extras, albumCount, trackCount and artistId keep their previous values, which
        // are 0 on a fresh instance.
        if (mediaItem.getDescription().getExtras() != null) {
            albumCount = mediaItem.getDescription().getExtras().getInt("NUMBER_OF_ALBUMS_KEY");
            trackCount = mediaItem.getDescription().getExtras().getInt("NUMBER_OF_TRACKS_KEY");
            artistId = mediaItem.getDescription().getExtras().getLong("EXTRA_ARTIST_ID_KEY");
        }

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel is read positionally, so this sequence of two strings, two ints and a long
        // must mirror the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeInt(this.albumCount);
        dest.writeInt(this.trackCount);
        dest.writeLong(this.artistId);
    }

    /**
     * Create empty artist.
     */
    public Artist() {
    }

    /**
     * @param artistId   id of the artist
     * @param name       name of the artist
     * @param subtitle   subtitle of the artist
     * @param albumCount number of albums by this artist
     * @param trackCount number of tracks by this artist
     */
    public Artist(long artistId,
                  String name,
                  String subtitle,
                  int albumCount,
                  int trackCount) {
        // Every field is set here except through the no-argument constructor, which leaves counts
        // and id at 0 and strings null.
        this.artistId = artistId;
        this.name = name;
        this.subtitle = subtitle;
        this.albumCount = albumCount;
        this.trackCount = trackCount;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    private Artist(Parcel in) {
        this.name = in.readString();
        this.subtitle = in.readString();
        this.albumCount = in.readInt();
        this.trackCount = in.readInt();
        this.artistId = in.readLong();
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
