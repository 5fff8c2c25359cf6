/*
 * Lists artists from a media browser in the compact screen's rows. The base adapter loads the
 * children of the media id and hands them to onChildrenLoaded, which turns each item into an
 * Artist, stores the list, marks loading done, recomputes the selected row and scrolls to it.
 * Binding reads that selection to colour the title, and it shows each artist's album count with a
 * shared placeholder icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * The compact screen's artist list: each artist with the number of its albums.
 */
public class ArtistListAdapter extends MediaBrowseAdapter<Artist> {
    /**
     * Decoded and tinted once per adapter and reused for every row, so binding never decodes a
     * resource.
     */
    private final Bitmap artistPlaceholder;

    public ArtistListAdapter(Context context, MediaBrowserCompat mediaBrowser, String mediaId,
                             ItemClickListener<Artist> listener, AdapterCallback callback) {
        super(mediaBrowser, mediaId, listener, callback);
        artistPlaceholder = BitmapUtils.tint(BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.artist_placeholder), ColorIds.placeholder_tint);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same view type, so one kind of holder serves all rows.
        return 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Artist, Artist> holder, int position) {
        // Relies on every holder of this adapter being a MediaItemViewHolder; any other holder
        // would throw ClassCastException here.
        MediaItemViewHolder<Artist> viewHolder = (MediaItemViewHolder<Artist>) holder;
        Artist artist = getItem(position);
        Context context = viewHolder.itemView.getContext();
        viewHolder.titleView.setText(artist.getName());
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context,
                position == getSelectedPosition() ? ColorIds.text_selected : ColorIds.text_default));
        viewHolder.subtitleView.setVisibility(View.GONE);
        // Picks the text by count: 1 gives album_count_one with "1", while 0 or 5 give
        // album_count_other with "0" or "5".
        viewHolder.extraView.setText(context.getString(artist.getAlbumCount() == 1 ? StringIds.album_count_one
                : StringIds.album_count_other, Integer.toString(artist.getAlbumCount())));
        viewHolder.iconView.setImageBitmap(artistPlaceholder);
        viewHolder.item = artist;
    }

    @Override
    protected void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> mediaItems) {
        List<Artist> result = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : mediaItems) {
            result.add(new Artist().restoreFromMediaItem(item));
        }
        setItems(result);
        childrenLoaded = true;
        // Recomputed after the new items replace the old ones, since the selected index refers to
        // positions in the new list.
        selectedPosition = computeSelectedPosition();
        notifyDataSetChanged();
        // Scrolls only when a row is selected, so a list without a selection keeps its position.
        if (hasSelection()) {
            callback.scrollToItem(getSelectedPosition());
        }
    }
}
