/*
 * Subscribes to the music service's root through connect and rebuilds the row list each time the
 * children arrive, remembering the index of the category that isInCategory matches with the
 * current media id. Binding sets the row's title and icon and colours the title as selected or
 * default by that index. Clicks reach the listener through EntryHolder, and row ids come from each
 * entry's item hash.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * The compact screen's home list: the music service's categories (songs, artists, albums,
 * playlists), the one of the playing item marked.
 */
public class BrowserController extends RecyclerView.Adapter<ItemViewHolder<MediaItemEntry, MediaItemEntry>> {

    private final ItemClickListener<MediaItemEntry> listener;
    private final List<MediaItemEntry> entries = new ArrayList<>();
    private MediaBrowserCompat browser;
    private String currentMediaId;
    /**
     * -1 means no category is marked.
     */
    private int selectedIndex = -1;

    public BrowserController(ItemClickListener<MediaItemEntry> listener) {
        this.listener = listener;
        setHasStableIds(true);
    }

    /** Loads the categories; with a current item its category is marked. */
    public void connect(MediaBrowserCompat mediaBrowser, String mediaId, final boolean hasCurrent) {
        // Without a current item null is stored, and that null is what isInCategory receives on
        // the next load.
        currentMediaId = hasCurrent ? mediaId : null;
        // The old browser is unsubscribed so that its callback no longer rebuilds the list after a
        // reconnect.
        if (browser != null) {
            browser.unsubscribe(MusicService.ROOT_ID);
        }
        browser = mediaBrowser;
        browser.subscribe(MusicService.ROOT_ID, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                entries.clear();
                // Cleared along with the entries so that an index from an earlier load never
                // points into the new list.
                selectedIndex = -1;
                // Null children leave the list empty, and notifyDataSetChanged still runs.
                if (children != null) {
                    for (MediaBrowserCompat.MediaItem item : children) {
                        if (MediaIdUtils.isInCategory(currentMediaId, item.getMediaId())) {
                            // If several children match, the last one wins, since each match
                            // overwrites the index; matches at 0 and 2 leave 2.
                            selectedIndex = entries.size();
                        }
                        entries.add(new MediaItemEntry(item.getMediaId(), item));
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /** Unmarks the category of the playing item. */
    public void clearSelection() {
        // Keeps the entries; only the colours are redrawn.
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // Because stable ids are switched on, the hash has to differ between entries for the
        // RecyclerView to tell the rows apart.
        return entries.get(position).getItemHash();
    }

    @Override
    public ItemViewHolder<MediaItemEntry, MediaItemEntry> onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.iconListItem, parent, false);
        // The row's height is set to the scaled item height, overriding whatever height the layout
        // gives it.
        row.getLayoutParams().height = (int) DisplayScale.getItemHeight();
        return new EntryHolder(row);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<MediaItemEntry, MediaItemEntry> holder, int position) {
        // The colour is set on every bind, so a recycled row never keeps the colour of its
        // previous position.
        holder.bind(holder.itemView.getContext(), entries.get(position), listener);
        ((EntryHolder) holder).title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedIndex ? ColorIds.text_selected : ColorIds.text_default));
    }

    private static class EntryHolder extends ItemViewHolder<MediaItemEntry, MediaItemEntry> {
        final TextView title;
        final ImageView icon;
        MediaItemEntry entry;

        EntryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.itemTitle);
            icon = itemView.findViewById(ViewIds.itemIcon);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Context context, MediaItemEntry data, ItemClickListener<MediaItemEntry> onClickListener) {
            entry = data;
            // itemContext holds the click listener that onClick calls.
            itemContext = onClickListener;
            title.setText(data.getMediaItem().getDescription().getTitle());
            icon.setImageDrawable(MusicIcons.getIcon(context, data.getMediaId()));
        }

        @Override
        public void onClick(View v) {
            // A row clicked before its first bind does nothing.
            if (itemContext != null && entry != null) {
                itemContext.onItemClick(entry);
            }
        }
    }
}
