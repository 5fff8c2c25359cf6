/*
 * Binds album rows for a music list fed by a media browser. Each row shows the album name, the
 * album's description unless the list belongs to one artist, a song count, and the cover art, with
 * a tinted placeholder while it loads. updateSongs rebuilds the list from the browser's media
 * items and recomputes the selected row. When selection is enabled, it then asks the callback to
 * scroll to that row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

import java.util.List;

/**
 * The car screen's album list, all albums or those of one artist (then headed by the artist's
 * "all songs" entry).
 */
public class AlbumLoader extends ContentLoader<Album> {
    private final Bitmap albumPlaceholder;
    private final Artist artist;

    public AlbumLoader(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Album> listener,
                       AdapterCallback callback) {
        // With no artist the list covers all albums, so subtitles show each album's description.
        this(context, mediaBrowser, mediaId, listener, null, callback);
    }

    public AlbumLoader(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Album> listener,
                       Artist artist, AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        this.artist = artist;
        // The placeholder is decoded and tinted once per loader and reused for every row.
        albumPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.album_placeholder), ColorIds.placeholder_tint);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Album, Album> holder, int position) {
        ViewHolder<Album> row = (ViewHolder<Album>) holder;
        Album album = songs.get(position);
        Context context = row.itemView.getContext();
        row.title.setText(album.getAlbumName());
        // Only the row at selectedIndex gets the highlighted text colour.
        row.title.setTextColor(ContextCompat.getColor(context,
                position == selectedIndex ? ColorIds.COLOR_TEXT_HIGHLIGHTED : ColorIds.COLOR_TEXT));
        row.subtitle.setText(artist != null ? "" : album.getDescription());
        // Exactly one song picks song_count_one; any other count, e.g. 0 or 5, picks
        // song_count_other.
        row.detail.setText(context.getString(album.getSongCount() == 1 ? StringIds.song_count_one
                : StringIds.song_count_other, Integer.toString(album.getSongCount())));
        ThumbnailDrawable.loadImage(context.getResources(), albumPlaceholder, album.getAlbumArtUri(),
                context.getContentResolver(), row.cover);
        row.song = album;
    }

    @Override
    protected void updateSongs(List<MediaBrowserCompat.MediaItem> mediaItems) {
        songs.clear();
        // A null result leaves the list empty and songsLoaded unchanged, so only a real answer
        // marks the albums as loaded.
        if (mediaItems != null) {
            for (MediaBrowserCompat.MediaItem item : mediaItems) {
                songs.add(new Album().restoreFromMediaItem(item));
            }
            songsLoaded = true;
        }
        // The selection is recomputed after the list changes and before notifying, so the rows
        // that are bound again see the new index.
        selectedIndex = computeSelectedIndex();
        notifyDataSetChanged();
        if (isSelectionEnabled()) {
            callback.scrollToItem(getAdjustedSelection());
        }
    }
}
