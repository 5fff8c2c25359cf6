/*
 * Lists artists from a media browser on the car screen. updateSongs replaces the list with the
 * loaded media items, recomputes the selected index, redraws, and scrolls to the adjusted
 * selection when selection is enabled. Each row shows the name, the album count as subtitle, an
 * empty detail and a shared placeholder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

import java.util.List;

/**
 * The car screen's artist list: each artist with the number of its albums.
 */
public class ArtistLoader extends ContentLoader<Artist> {
    /**
     * Tinted once per loader and shared by all rows.
     */
    private final Bitmap artistPlaceholder;

    public ArtistLoader(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Artist> listener,
                        AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        artistPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.artist_placeholder), ColorIds.placeholder_tint);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Artist, Artist> holder, int position) {
        ViewHolder<Artist> row = (ViewHolder<Artist>) holder;
        Artist artist = songs.get(position);
        Context context = row.itemView.getContext();
        row.title.setText(artist.getName());
        row.title.setTextColor(ContextCompat.getColor(context,
                position == selectedIndex ? ColorIds.COLOR_TEXT_HIGHLIGHTED : ColorIds.COLOR_TEXT));
        row.subtitle.setText(context.getString(artist.getAlbumCount() == 1 ? StringIds.album_count_one
                : StringIds.album_count_other, Integer.toString(artist.getAlbumCount())));
        // Set to empty on every bind, so no text from an item this view showed before is left
        // behind.
        row.detail.setText("");
        row.cover.setImageBitmap(artistPlaceholder);
        row.song = artist;
    }

    @Override
    protected void updateSongs(List<MediaBrowserCompat.MediaItem> mediaItems) {
        // The list is cleared before the null check, so a null result empties it but leaves
        // songsLoaded unchanged.
        songs.clear();
        if (mediaItems != null) {
            for (MediaBrowserCompat.MediaItem item : mediaItems) {
                songs.add(new Artist().restoreFromMediaItem(item));
            }
            songsLoaded = true;
        }
        // Recomputed even when nothing was loaded, so the index always matches the current list.
        selectedIndex = computeSelectedIndex();
        notifyDataSetChanged();
        if (isSelectionEnabled()) {
            // Scrolls to the adjusted selection, which can differ from selectedIndex.
            callback.scrollToItem(getAdjustedSelection());
        }
    }
}
