/*
 * Holds the playlist rows. updateSongs rebuilds them from media items, recomputes the selection,
 * refreshes the view and may scroll to the selected row. Binding highlights the row at
 * selectedIndex with the highlighted text colour and the playing icon. Both icons are decoded and
 * tinted once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;

import java.util.List;

/**
 * The car screen's playlist list; the favourites come first, as the music service sends them.
 */
public class PlaylistLoader extends ContentLoader<Playlist> {
    private final Bitmap defaultIcon;
    private final Bitmap playingIcon;

    public PlaylistLoader(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Playlist> listener,
                          AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        // Decoded once here and shared by every row, so binding never decodes bitmaps.
        defaultIcon = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.playlist),
                ColorIds.playlistIconTint);
        playingIcon = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.playlistSelected),
                ColorIds.playlistIconTint);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Playlist, Playlist> holder, int position) {
        // The cast expects the holders this adapter creates to be ViewHolder rows.
        ViewHolder<Playlist> row = (ViewHolder<Playlist>) holder;
        Playlist playlist = songs.get(position);
        Context context = row.itemView.getContext();
        row.title.setText(playlist.getTitle());
        row.title.setTextColor(ContextCompat.getColor(context,
                position == selectedIndex ? ColorIds.COLOR_TEXT_HIGHLIGHTED : ColorIds.COLOR_TEXT));
        // Reset to empty so a reused row shows no leftover subtitle.
        row.subtitle.setText("");
        // The singular text is used only for a count of exactly 1; 0 or 5 get the plural text with
        // that number.
        row.detail.setText(context.getString(playlist.getSongCount() == 1 ? StringIds.songCountSingular
                : StringIds.songCountPlural, Integer.toString(playlist.getSongCount())));
        row.cover.setImageBitmap(position == selectedIndex ? playingIcon : defaultIcon);
        row.song = playlist;
    }

    @Override
    protected void updateSongs(List<MediaBrowserCompat.MediaItem> mediaItems) {
        songs.clear();
        // With null input the list stays empty and songsLoaded is left as it was, but the
        // selection and view are still refreshed.
        if (mediaItems != null) {
            for (MediaBrowserCompat.MediaItem item : mediaItems) {
                songs.add(new Playlist().restoreFromMediaItem(item));
            }
            songsLoaded = true;
        }
        // The old index pointed into the replaced list, so it is recomputed before the refresh.
        selectedIndex = computeSelectedIndex();
        notifyDataSetChanged();
        if (isSelectionEnabled()) {
            // Scrolls only when selection is enabled, to the adjusted position rather than the raw
            // index.
            callback.scrollToItem(getAdjustedSelection());
        }
    }
}
