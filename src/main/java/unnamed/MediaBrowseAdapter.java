/*
 * Loads the children of one media-browser node and shows them as grouped rows, and also tracks a
 * filter text that marks one row as selected. subscribe() registers a callback that holds the
 * adapter weakly and passes loaded children to the subclass's onChildrenLoaded, which fills the
 * grouping data. An item matches the filter when the filter text ends with its subtitle.
 * selectedPosition is recomputed whenever the filter or the selected group changes, and
 * callback.scrollToItem brings the match into view. unsubscribe() must use the same parentId as
 * subscribe(), which both fields guarantee.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Group;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupingAdapter;
import com.bosch.myspin.virtualapps.common.ui.CheckableTintableImageView;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The base class for lists of media elements.
 * The main purpose of this class is that it can load the media elements from the media browser and provide the elements to its subclasses via {@link #onChildrenLoaded(List)}.
 *
 * @param <T> The type of list item
 */
public abstract class MediaBrowseAdapter<T extends MediaListItem<T>> extends GroupingAdapter<T, T> {

    private static final String TAG = "MS-MP:MusicItemBaAdapt.";

    /**
     * Receives scrollToItem requests whenever a filter or group change yields a matching row.
     */
    protected final AdapterCallback callback;
    private final MediaBrowserCompat browser;
    private final String parentId;
    /**
     * -1 means no item of the current group matches filterText; any other value is a row index
     * resolved through indexOf2 and read back by getSelectedItem.
     */
    int selectedPosition = -1;
    /**
     * While null, findMatchingItem returns null, so no row can be selected.
     */
    private String filterText;
    boolean filterEnabled;
    /** Set by the subclasses once the children have been loaded. */
    protected boolean childrenLoaded;

    /**
     * Package-private, so only subclasses in this package can be built; browser and parentId are
     * fixed here and reused by both subscribe and unsubscribe.
     */
    MediaBrowseAdapter(MediaBrowserCompat browser, String parentId, ItemClickListener<T> itemContext, final AdapterCallback callback) {
        super(itemContext);
        this.browser = browser;
        this.parentId = parentId;
        this.callback = callback;
    }

    /**
     * Returns the first item in iteration order whose subtitle is a suffix of filterText; for
     * example, filter "/albums/blue" matches subtitle "blue" but not "albums". With
     * onlyCurrentGroup set and no group selected, it searches all items instead.
     */
    private T findMatchingItem(boolean onlyCurrentGroup) {
        if (filterText == null) {
            return null;
        }
        if (onlyCurrentGroup && null != currentGroup) {
            for (Object item : currentGroup.getValues()) {
                // Group values arrive as Object, so each is cast to the item type before its
                // subtitle is read.
                if (filterText.endsWith(((T) item).getSubtitle())) {
                    return (T) item;
                }
            }
        } else {
            for (Object item : getAllItems()) {
                if (filterText.endsWith(((T) item).getSubtitle())) {
                    return (T) item;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the subtitle, so a row keeps its id when the list is reloaded; an
        // empty item list yields -1 for any position.
        if (!getAllItems().isEmpty()) {
            T item = (T) getItem(position);
            return item.getSubtitle().hashCode();
        }
        return -1L;
    }

    @Override
    public boolean selectGroup(GroupDefinition definition) {
        // The selection index belongs to the group, so it must be recomputed after super switches
        // groups, before the views are refreshed.
        boolean selected = super.selectGroup(definition);
        selectedPosition = computeSelectedPosition();
        this.notifyDataSetChanged();
        return selected;
    }

    /**
     * Searches only the current group, so a match that lies in another group leaves the selection
     * at -1.
     */
    int computeSelectedPosition() {
        T selectedItem = findMatchingItem(true);
        return selectedItem != null ? indexOf2(selectedItem) : -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Reads the row through getItem at the stored index, so it relies on selectedPosition having
     * been recomputed after the last group or filter change.
     */
    public T getSelectedItem() {
        if (selectedPosition != -1) {
            return (T) getItem(selectedPosition);
        }
        return null;
    }

    /** Whether the children have been loaded. */
    public boolean isReady() {
        return childrenLoaded;
    }

    /** The number of items in the current group, else of all; a subclass's header row is none. */
    public int getSelectedGroupCount() {
        return super.getItemCount();
    }

    /** Whether the list plays shuffled, as MusicListFragment sets it with the filter. */
    public boolean isShuffleEnabled() {
        return filterEnabled;
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    @Override
    public com.bosch.myspin.connectedcommon.scroll.ItemViewHolder<T, T> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type uses this single height for its row, and type 0 also uses it to size its
        // icon.
        final float ITEM_HEIGHT = DisplayScale.getItemHeight();
        View rootView;

        // the view types 0 to 3 come from getItemViewType() of the subclasses
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rootView = inflater.inflate(LayoutIds.iconListItem, viewGroup, false);
            // The layout is inflated against the parent without attaching, so it has parent-type
            // LayoutParams whose height can be overridden here.
            rootView.getLayoutParams().height = (int) ITEM_HEIGHT;
        } else if (viewType == 2) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rootView = inflater.inflate(LayoutIds.checkableListItem, viewGroup, false);
            rootView.getLayoutParams().height = (int) ITEM_HEIGHT;
        } else if (viewType == 3) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rootView = inflater.inflate(LayoutIds.imageCheckableListItem, viewGroup, false);
            rootView.getLayoutParams().height = (int) ITEM_HEIGHT;
        } else if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rootView = inflater.inflate(LayoutIds.plainListItem, viewGroup, false);
            rootView.getLayoutParams().height = (int) ITEM_HEIGHT;
        } else {
            // Any view type outside 0 to 3 fails here, at holder creation.
            throw new IllegalArgumentException("getItemViewType() in the subclass is not correctly overwritten.");
        }

        // Each row gets its own generated id, so rows that share a layout do not share an id.
        rootView.setId(View.generateViewId());

        // The same view ids are looked up in all four layouts; a layout without one of them yields
        // a null field in the holder.
        TextView titleView = (TextView) rootView.findViewById(ViewIds.itemTitle);
        TextView subtitleView = (TextView) rootView.findViewById(ViewIds.itemSubtitle);
        ImageView picture = (ImageView) rootView.findViewById(ViewIds.itemIcon);
        TextView duration = (TextView) rootView.findViewById(ViewIds.itemDuration);
        TextView index = (TextView) rootView.findViewById(ViewIds.itemExtra);
        CheckableTintableImageView checkView = null;

        if (viewType == 0) {
            // The icon is a square of the row height with a 10% inset; for a height of 120 px that
            // is a 120x120 icon with 12 px padding on each side.
            int padding = (int) (ITEM_HEIGHT * 0.1);
            picture.getLayoutParams().height = picture.getLayoutParams().width = (int) ITEM_HEIGHT;
            picture.setPadding(padding, padding, padding, padding);
            rootView.setFocusable(true);
        } else if (viewType == 1) {
            rootView.setFocusable(true);
        } else if (viewType == 3) {
            rootView.setFocusable(true);
            // The image is decoded and tinted once per holder, not on each bind.
            Bitmap image = BitmapFactory.decodeResource(rootView.getResources(), DrawableIds.itemImage);
            picture.setImageBitmap(BitmapUtils.tint(image, ColorIds.iconTint));
            checkView = (CheckableTintableImageView) rootView.findViewById(ViewIds.itemCheck);
        } else {
            checkView = (CheckableTintableImageView) rootView.findViewById(ViewIds.itemCheck);
            // Type 2 rows are disabled and their check dimmed to 40% opacity when the whole list
            // has at most one item; this is decided when the holder is created.
            if (getAllItemCount() <= 1) {
                rootView.setFocusable(false);
                rootView.setEnabled(false);
                checkView.setAlpha((float) 0.4);
            }
        }

        return new MediaItemViewHolder<T>(rootView, titleView, subtitleView, picture, duration, index, checkView, itemClickListener);
    }

    public void setFilter(final String filterText, final boolean filterEnabled) {
        // Changed when exactly one of the two is null or both differ in text; null to null, or "a"
        // to "a", counts as unchanged.
        boolean filterChanged = (this.filterText == null && filterText != null) || (this.filterText != null && filterText == null)
                || (this.filterText != null && !this.filterText.equals(filterText));
        boolean selectionChanged = this.filterEnabled != filterEnabled;
        if (filterChanged) {
            this.filterText = filterText;
            selectedPosition = computeSelectedPosition();
            // Scrolling happens only for a new filter that matches in the current group.
            if (selectedPosition != -1) callback.scrollToItem(getSelectedPosition());
        }
        this.filterEnabled = filterEnabled;
        // A toggle of filterEnabled alone still refreshes the rows, but nothing is refreshed while
        // the list is empty.
        if ((filterChanged || selectionChanged) && !getAllItems().isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void subscribe() {
        // Each call makes a new callback; it holds the adapter only weakly, so the browser's
        // reference does not keep the adapter alive.
        ChildrenSubscriptionCallback<T> subscription = new ChildrenSubscriptionCallback<>(this);
        this.browser.subscribe(this.parentId, subscription);
    }

    public void unsubscribe() {
        this.browser.unsubscribe(this.parentId);
    }

    public GroupDefinition getActiveGroup() {
        // The search spans all items, so it can find the match when it lies outside the current
        // group.
        T selectedItem = findMatchingItem(false);
        // Acts only when a group is shown but holds no match; the adapter then switches to the
        // group containing the item and scrolls to it. The definition returned is the one in
        // effect after any such switch.
        if (selectedItem != null && null != currentGroup && selectedPosition == -1) {
            Group<T> newGroup = findGroup(selectedItem);
            if (newGroup != null) {
                selectGroup(newGroup.getDefinition());
                selectedPosition = computeSelectedPosition();
                callback.scrollToItem(getSelectedPosition());
                this.notifyDataSetChanged();
            } else {
                Log.w(TAG, "Couldn't find new filter");
            }
        }
        return currentGroup != null ? currentGroup.getDefinition() : null;
    }

    /**
     * Will be called by the inner {@link ChildrenSubscriptionCallback} when the children of the parent id of this adapter are loaded
     *
     * @param children the loaded children
     */
    protected abstract void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> children);

    /**
     * Both loaded overloads forward the children and ignore parentId and options; once the adapter
     * has been collected, results are dropped. Errors are only logged.
     */
    private static class ChildrenSubscriptionCallback<T extends MediaListItem<T>> extends MediaBrowserCompat.SubscriptionCallback {
        private final WeakReference<MediaBrowseAdapter<T>> adapterRef;

        private ChildrenSubscriptionCallback(MediaBrowseAdapter<T> parentAdapter) {
            adapterRef = new WeakReference<>(parentAdapter);
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            MediaBrowseAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onChildrenLoaded(children);
            }
        }

        @Override
        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children, Bundle options) {
            MediaBrowseAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onChildrenLoaded(children);
            }
        }

        @Override
        public void onError(String parentId) {
            Log.w(TAG, "Error with: parentId = [" + parentId + "]");
        }

        @Override
        public void onError(String parentId, Bundle options) {
            Log.w(TAG, "Error with: parentId = [" + parentId + "]");
        }
    }

    /**
     * Holds the row's subviews; checkView is null for view types 0 and 1. A click reaches the
     * listener only after item has been assigned, which neither bind nor the constructor does in
     * this class.
     */
    static class MediaItemViewHolder<T> extends com.bosch.myspin.connectedcommon.scroll.ItemViewHolder<T, T> implements View.OnClickListener {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;
        final TextView durationView;
        final TextView extraView;
        final CheckableTintableImageView checkView;
        T item;

        private MediaItemViewHolder(View itemView, TextView titleView, TextView subtitleView, ImageView iconView, TextView durationView, final TextView extraView, final CheckableTintableImageView checkView, ItemClickListener<T> itemContext) {
            super(itemView);
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.iconView = iconView;
            this.durationView = durationView;
            this.extraView = extraView;
            this.checkView = checkView;
            // itemContext is inherited from the base holder; the click handler reads it from
            // there.
            this.itemContext = itemContext;
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Context context, T item, ItemClickListener<T> callback) {
        }

        @Override
        public void onClick(View clickedView) {
            if (itemContext != null && item != null) {
                itemContext.onItemClick(item);
            }
        }
    }
}
