/*
 * Holds one playlist entry (name, path, id, a stored song count, a list of Song objects and a
 * selected flag) and converts it to a browsable MediaItem and to and from a Parcel. toMediaItem
 * reports songs.size() as the count. equals, hashCode and getSongCount instead use the separate
 * songCount field, which is set by setSongCount, restoreFromMediaItem or the Parcel; the two
 * values are set independently. Only the name, path, id and count come back from a MediaItem,
 * while the songs and the selection travel only through the Parcel.
 */
package com.bosch.myspin.virtualapps.music.datatypes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.ArrayList;
import java.util.Objects;

public class Playlist implements MediaListItem<Playlist>, Parcelable {
    private String name;
    private String path;
    private long playlistId;
    private int songCount;
    /**
     * Final, so the same list lives as long as the playlist; callers fill it through the reference
     * that getSongs returns.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    private boolean selected;

    @Override
    public MediaBrowserCompat.MediaItem toMediaItem() {
        MediaDescriptionCompat.Builder playlistDescription = new MediaDescriptionCompat.Builder();
        playlistDescription.setTitle(name);
        // The count comes from the list, so three added songs give "3" regardless of the songCount
        // field.
        playlistDescription.setSubtitle(Integer.toString(songs.size()));
        // The path is also put in extras below, and restoreFromMediaItem reads it only from there.
        playlistDescription.setMediaId(path);
        Bundle extras = new Bundle();
        // Sets the class loader this Bundle will use when it unpacks its contents.
        extras.setClassLoader(Song.class.getClassLoader());
        extras.putString("EXTRA_PLAYLIST_PATH", path);
        extras.putLong("EXTRA_PLAYLIST_ID", playlistId);
        extras.putInt("EXTRA_PLAYLIST_NUMBER_OF_SONGS", songs.size());
        playlistDescription.setExtras(extras);

        return new MediaBrowserCompat.MediaItem(playlistDescription.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    @Override
    public String getLabel() {
        return name;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    @Override
    public String getSubtitle() {
        return path;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass() || !(o instanceof Playlist)) {
            return false;
        }

        Playlist that = (Playlist) o;

        // Compares name, path, stored songCount and id, as hashCode does; the song list and the
        // selected flag are not compared.
        return Objects.equals(name, that.getTitle())
                && Objects.equals(path, that.getPath())
                && Objects.equals(songCount, that.getSongCount())
                && Objects.equals(playlistId, that.getPlaylistId());
    }

    public int getSongCount() {
        return songCount;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public int hashCode() {
        return Objects.hash(name, path, songCount, playlistId);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in later
     * toMediaItem and writeToParcel calls.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets name from the title, where a null title becomes "null". Without extras, path,
     * playlistId and songCount keep their previous values. The songs and the selected flag are
     * never touched here.
     */
    public Playlist restoreFromMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        name = String.valueOf(mediaItem.getDescription().getTitle());
        if (mediaItem.getDescription().getExtras() != null) {
            path = mediaItem.getDescription().getExtras().getString("EXTRA_PLAYLIST_PATH");
            playlistId = mediaItem.getDescription().getExtras().getLong("EXTRA_PLAYLIST_ID");
            songCount = mediaItem.getDescription().getExtras().getInt("EXTRA_PLAYLIST_NUMBER_OF_SONGS");
        }
        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.playlistId);
        dest.writeInt(this.songCount);
        // The Parcel constructor reads this list back with readArrayList, using Song's class
        // loader to rebuild the elements.
        dest.writeList(this.songs);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Create empty playlist.
     */
    public Playlist() {
    }

    /**
     * Leaves songCount at 0 and the song list empty until the caller fills them.
     */
    public Playlist(long id, String name, String path) {
        this.playlistId = id;
        this.name = name;
        this.path = path;
    }

    private Playlist(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.playlistId = in.readLong();
        this.songCount = in.readInt();
        // Appends the parcelled songs to the final list instead of replacing it, which is needed
        // because the field cannot be reassigned.
        this.songs.addAll(in.readArrayList(Song.class.getClassLoader()));
        this.selected = in.readInt() == 1 ? true : false;
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
