package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The car screen's list adapters: loads the children of a media id from the media browser into
 * {@link #songs} through {@link #updateSongs(List)} and marks the item the current media id
 * belongs to.
 *
 * @param <T> the type of list item
 */
public abstract class ContentLoader<T extends MediaListItem<T>> extends RecyclerView.Adapter<ItemViewHolder<T, T>> {

    protected final List<T> songs = new ArrayList<>();
    protected boolean songsLoaded;
    /** -1 when no item holds the current media id. */
    protected int selectedIndex = -1;
    protected final AdapterCallback callback;

    private final MediaBrowserCompat browser;
    private final String parentId;
    private final ItemClickListener<T> listener;
    private String currentMediaId;

    ContentLoader(MediaBrowserCompat browser, String parentId, ItemClickListener<T> listener, AdapterCallback callback) {
        this.browser = browser;
        this.parentId = parentId;
        this.listener = listener;
        this.callback = callback;
        setHasStableIds(true);
    }

    /** Turns the loaded children into {@link #songs} and shows them. */
    protected abstract void updateSongs(List<MediaBrowserCompat.MediaItem> mediaItems);

    public void subscribe() {
        browser.subscribe(parentId, new ChildrenCallback<>(this));
    }

    public void unsubscribe() {
        browser.unsubscribe(parentId);
    }

    /** The media id of the playing item; the list marks the item it belongs to. */
    public void setCurrentMediaId(String mediaId) {
        currentMediaId = mediaId;
        selectedIndex = computeSelectedIndex();
        notifyDataSetChanged();
        if (isSelectionEnabled()) {
            callback.scrollToItem(getAdjustedSelection());
        }
    }

    /** The first item whose media id ends the current media id, or -1. */
    protected int computeSelectedIndex() {
        if (currentMediaId != null) {
            for (int i = 0; i < songs.size(); i++) {
                if (currentMediaId.endsWith(songs.get(i).getSubtitle())) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected boolean isSelectionEnabled() {
        return selectedIndex != -1;
    }

    /** The adapter position of the marked item; subclasses with a header row shift it. */
    public int getAdjustedSelection() {
        return selectedIndex;
    }

    public T getSelectedItem() {
        return selectedIndex != -1 ? songs.get(selectedIndex) : null;
    }

    public boolean isLoaded() {
        return songsLoaded;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int position) {
        return songs.get(position).getSubtitle().hashCode();
    }

    /**
     * View types: 0 a row with a cover, 1 a numbered track, 2 the header of an album or playlist.
     */
    @Override
    public ItemViewHolder<T, T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_content_row, parent, false);
        row.getLayoutParams().height = (int) (viewType == 2 ? 1.5f * DisplayScale.getItemHeight() : DisplayScale.getItemHeight());
        ViewHolder<T> holder = new ViewHolder<>(row, listener);
        holder.index.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        holder.cover.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);
        return holder;
    }

    /** A row of the car screen's lists. */
    public static class ViewHolder<T> extends ItemViewHolder<T, T> {
        public final TextView title;
        public final TextView subtitle;
        public final TextView detail;
        public final ImageView cover;
        public final TextView index;
        public T song;

        ViewHolder(View itemView, ItemClickListener<T> listener) {
            super(itemView);
            title = itemView.findViewById(R.id.music_row_title);
            subtitle = itemView.findViewById(R.id.music_row_subtitle);
            detail = itemView.findViewById(R.id.music_row_detail);
            cover = itemView.findViewById(R.id.music_row_cover);
            index = itemView.findViewById(R.id.music_row_index);
            itemContext = listener;
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Context context, T data, ItemClickListener<T> onClickListener) {
            song = data;
        }

        @Override
        public void onClick(View v) {
            if (itemContext != null && song != null) {
                itemContext.onItemClick(song);
            }
        }
    }

    private static class ChildrenCallback<T extends MediaListItem<T>> extends MediaBrowserCompat.SubscriptionCallback {
        private final WeakReference<ContentLoader<T>> loaderRef;

        ChildrenCallback(ContentLoader<T> loader) {
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            ContentLoader<T> loader = loaderRef.get();
            if (loader != null) {
                loader.updateSongs(children);
            }
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children, Bundle options) {
            onChildrenLoaded(parentId, children);
        }
    }
}
