/*
 * Lists albums from a media browser, either all albums or, when built with an Artist, one artist's
 * albums plus that artist's "all songs" entry. onChildrenLoaded turns the browsed media items into
 * Album objects, moves every all-songs entry to the front, stores them, then refreshes the
 * selection and scroll position. onBindViewHolder fills each row: the all-songs row gets the
 * artist name, album count and artist placeholder, while other rows get album name, selection
 * colour, song count and album art with the tinted album placeholder as fallback. The artist
 * field, fixed at construction, decides which of these rules apply.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;

import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An adapter for listing albums, optionally of a specific artist. The "all songs" item of the artist is sorted
 * to the top of the list and is displayed with some additional information (e.g. album count).
 */
public class AlbumListAdapter extends MediaBrowseAdapter<Album> {
    /**
     * Decoded and tinted once here and reused as the fallback image for every album row.
     */
    private final Bitmap albumPlaceholder;
    /**
     * Null in the no-artist constructor; it is only read in the all-songs branch, which requires a
     * non-null artist.
     */
    private final Bitmap artistPlaceholder;
    /**
     * Null means the list covers all albums; when set, the all-songs row is shown and album
     * subtitles are hidden.
     */
    private Artist artist;

    public AlbumListAdapter(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Album> listener, AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        albumPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.album_placeholder), ColorIds.placeholder_tint);
        artistPlaceholder = null;
    }

    public AlbumListAdapter(Context context, MediaBrowserCompat mediaBrowser, String mediaId, ItemClickListener<Album> listener, Artist artist, AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        this.artist = artist;
        albumPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.album_placeholder), ColorIds.placeholder_tint);
        artistPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.artist_placeholder), ColorIds.placeholder_tint);
    }

    @Override
    public int getItemViewType(int position) {
        // Without an artist every row uses view type 0; with one, the all-songs entry gets type 2,
        // so a sorted list [All, A, B] yields 2, 0, 0.
        if (artist == null) {
            return 0;
        }
        return getItem(position).isAllSongsOfArtist() ? 2 : 0;
    }

    @Override
    public void onBindViewHolder(com.bosch.myspin.connectedcommon.scroll.ItemViewHolder<Album, Album> holder, int position) {
        MediaBrowseAdapter.MediaItemViewHolder viewHolder = (MediaBrowseAdapter.MediaItemViewHolder) holder;
        Album album = getItem(position);

        if (artist != null && album.isAllSongsOfArtist()) {
            viewHolder.titleView.setText(artist.getName());

            Context context = viewHolder.itemView.getContext();
            // Picks the singular or plural string by count: 1 gives album_count_one with "1", 3
            // gives album_count_other with "3" as its argument.
            String subTitle = context.getString(artist.getAlbumCount() == 1 ? StringIds.album_count_one : StringIds.album_count_other, Integer.toString(artist.getAlbumCount()));
            viewHolder.subtitleView.setText(subTitle);
            viewHolder.iconView.setImageBitmap(artistPlaceholder);
            viewHolder.checkView.setVisibility(View.GONE);
            viewHolder.extraView.setVisibility(View.VISIBLE);
            viewHolder.extraView.setText(context.getString(StringIds.all_songs));

            viewHolder.item = album;
        } else {
            viewHolder.titleView.setText(album.getAlbumName());
            // Only the row at the selected position gets the selected colour; every other row is
            // set back to the default colour, because RecyclerView reuses holders.
            if (position == getSelectedPosition()) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), ColorIds.text_selected));
            } else {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), ColorIds.text_default));
            }
            // Album descriptions appear only in the all-albums list; in artist mode the subtitle
            // is hidden further down instead.
            if (artist == null) {
                viewHolder.subtitleView.setText(album.getDescription());
            }

            Context context = viewHolder.itemView.getContext();
            String songLabel = context.getString(album.getSongCount() == 1 ? StringIds.song_count_one : StringIds.song_count_other, Integer.toString(album.getSongCount()));
            viewHolder.extraView.setText(songLabel);
            ThumbnailDrawable.loadImage(viewHolder.itemView.getResources(), albumPlaceholder, album.getAlbumArtUri(), context.getContentResolver(), viewHolder.iconView);

            viewHolder.item = album;

            if (artist != null) {
                viewHolder.subtitleView.setVisibility(View.GONE);
                if (album.isAllSongsOfArtist()) {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            } else {
                // Visibility is set explicitly so that a reused holder shows both views again.
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> mediaItems) {
        ArrayList<Album> result = new ArrayList<>();
        // Each media item is rebuilt into a fresh Album, keeping the browser's order.
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaBrowserCompat.MediaItem mediaItem = mediaItems.get(i);
            Album item = new Album();
            item.restoreFromMediaItem(mediaItem);
            result.add(item);
        }
        // All-songs entries compare lower than ordinary albums and equal among themselves; because
        // List.sort is stable, [A, All, B] becomes [All, A, B] with A and B keeping their order.
        result.sort(new Comparator<Album>() {
            @Override
            public int compare(Album o1, Album o2) {
                if (o1.isAllSongsOfArtist() && !o2.isAllSongsOfArtist()) {
                    return -1;
                } else if (!o1.isAllSongsOfArtist() && o2.isAllSongsOfArtist()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        setItems(result);
        childrenLoaded = true;
        // The selection is recomputed only after the new items are set; the whole list is then
        // redrawn and, if something is selected, scrolled to it.
        selectedPosition = computeSelectedPosition();
        notifyDataSetChanged();
        if (hasSelection()) {
            callback.scrollToItem(getSelectedPosition());
        }
    }
}
