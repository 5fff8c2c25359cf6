package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.view.View;

import com.bosch.myspin.virtualapps.music.datatypes.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the playlist RecyclerView
 */

public class PlaylistAdapter extends MediaBrowseAdapter<Playlist> {

    private final Bitmap defaultIcon;
    private final Bitmap playingIcon;

    /**
     * Creates a new adapter
     *
     * @param context             a context
     * @param mediaBrowser        the MediaBrowserCompat
     * @param parentId            the media id of the parent element, i.e. the playlist folder
     * @param itemClickListener   the listener for click events on items
     * @param adapterItemCallback the adapter callback
     */
    public PlaylistAdapter(Context context, MediaBrowserCompat mediaBrowser, String parentId,
                    ItemClickListener<Playlist> itemClickListener,
                    AdapterCallback adapterItemCallback) {
        super(mediaBrowser, parentId, itemClickListener, adapterItemCallback);

        // Both icons get the same tint. Only the source bitmap tells them apart.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.playlist);
        defaultIcon = BitmapUtils.tint(icon, ColorIds.playlistIconTint);
        icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.playlistSelected);
        playingIcon = BitmapUtils.tint(icon,
                ColorIds.playlistIconTint);
    }

    @Override
    public void onBindViewHolder(com.bosch.myspin.connectedcommon.scroll.ItemViewHolder<Playlist, Playlist> generalHolder,
                                 int position) {
        MediaItemViewHolder holder = (MediaItemViewHolder) generalHolder;

        final Playlist playlist = getItem(position);
        holder.titleView.setText(playlist.getTitle());

        // check if this position is selected
        if (position == getSelectedPosition()) {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    ColorIds.selectedText));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    ColorIds.defaultText));
        }

        int songCount = playlist.getSongCount();
        Context context = holder.itemView.getContext();

        // create string for plural or single song
        String extraString = context.getString(
                songCount == 1 ? StringIds.songCountSingular : StringIds.songCountPlural,
                Integer.toString(songCount));
        holder.extraView.setText(extraString);
        holder.subtitleView.setVisibility(View.GONE);

        if (playlist.isSelected()) {
            holder.iconView.setImageBitmap(playingIcon);
        } else {
            holder.iconView.setImageBitmap(defaultIcon);
        }

        // The holder keeps the bound playlist, so the holder always refers to the item last bound
        // to it.
        holder.item = playlist;
    }


    /**
     * Restores items and info from the MediaItem list to convert them to the items that can be
     * displayed by this adapter
     *
     * @param mediaItems the list of MediaItems
     */
    @Override
    protected void onChildrenLoaded(List<MediaItem> mediaItems) {
        final List<Playlist> items = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem entry = mediaItems.get(i);
            Playlist playlist = new Playlist();
            playlist.restoreFromMediaItem(entry);
            items.add(playlist);
        }

        setItems(items);
        // The order matters here: items first, then the loaded flag, then the selection, then the
        // redraw. This way binding sees the new selection.
        childrenLoaded = true;

        // find out selection
        selectedPosition = computeSelectedPosition();

        notifyDataSetChanged();

        // The callback is told only when a selected position was found.
        if (hasSelection()) {
            // attempt to press the item that is selected
            callback.scrollToItem(getSelectedPosition());
        }
    }
}
