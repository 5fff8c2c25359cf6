/*
 * Adapts a list of Group items, taken from a media browse adapter, into scroll rows, optionally
 * preceded by a single shuffle-all row fixed at index 0. The shared items list is filled by the
 * base adapter. buildGroups prunes empty bucket groups, counts the remaining ones, and rebuilds
 * only once the browser reports ready and updates are not suppressed. The selected group is worked
 * out on demand by scanning items for the group that holds the browser's selected item.
 * getItemViewType picks one of two view holders, and both forward clicks to the listener received
 * in bind, passing the row's GroupDefinition.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Group;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.common.ui.CheckableTintableImageView;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

import java.util.List;
import java.util.function.Predicate;

public class GroupAdapter<T extends MediaListItem<T>> extends BaseGroupAdapter<T, MediaBrowseAdapter<T>> {

    /**
     * Compared by reference in isShuffleAll, so only this exact instance marks the shuffle row; a
     * different GroupDefinition object does not match even if it is equal.
     */
    private static final GroupDefinition shuffleAllGroup = GroupDefinition.ofCustom("ShuffleAll", "");
    /**
     * The single shuffle row, reused across resets so that items.contains can tell whether it is
     * already present.
     */
    private final Group<T> shuffleItem = new Group<>(shuffleAllGroup);
    private final boolean showShuffle;
    /**
     * Set by setShuffleChecked; the checkbox shows it only while canShuffle also holds.
     */
    private boolean shuffleChecked;

    public GroupAdapter(MediaBrowseAdapter<T> browser, ItemClickListener<GroupDefinition> listener, BaseGroupAdapter.ViewBinder binder, boolean showShuffle) {
        super(browser, listener, binder);
        this.showShuffle = showShuffle;
        // Inserted first so the shuffle row renders above all groups.
        if (this.showShuffle) {
            items.add(0, shuffleItem);
        }
    }

    /**
     * Returns the index of the first group containing the browser's selected item, or -1 when
     * nothing is selected or no group contains it; the loop condition stops at the first match.
     */
    private int findSelectedPosition() {
        T selected = browser.getSelectedItem();
        int position = -1;
        if (selected != null) {
            for (int i = 0; i < items.size() && position == -1; i++) {
                Group<T> group = items.get(i);
                if (group.contains(selected)) {
                    position = i;
                }
            }
        }
        return position;
    }

    public static boolean isShuffleAll(GroupDefinition groupDefinition) {
        return groupDefinition == shuffleAllGroup;
    }

    @Override
    public void setGroups(List<Group<T>> newItems) {
        // Cleared before delegating so the suppressUpdates check in buildGroups does not skip
        // rebuilding for the new groups.
        suppressUpdates = false;
        super.setGroups(newItems);
    }

    @Override
    protected void resetGroups() {
        super.resetGroups();
        // The base reset may leave items without the shuffle row; the contains check re-adds it at
        // index 0 without ever duplicating it.
        if (showShuffle && !items.contains(shuffleItem)) {
            items.add(0, shuffleItem);
        }
    }

    @Override
    protected void buildGroups() {
        // Reports a header row to the base adapter exactly when the shuffle row is shown.
        hasHeaderItem = showShuffle;
        // Empty BUCKETS groups are dropped before counting, so bucketGroupCount covers only
        // non-empty buckets; for example, three buckets with one empty gives 2.
        this.items.removeIf(new Predicate<Group<T>>() {
            @Override
            public boolean test(Group<T> g) {
                return g.getDefinition().getType() == GroupDefinition.GroupType.BUCKETS && g.isEmpty();
            }
        });
        this.bucketGroupCount = (int)items.stream().filter(new Predicate<Group<T>>() {
            @Override
            public boolean test(Group<T> g) {
                return g.getDefinition().getType() == GroupDefinition.GroupType.BUCKETS;
            }
        }).count();
        // Pruning and counting always run, but the base rebuild and applyGroups wait until the
        // browser is ready and updates are not suppressed.
        if (!suppressUpdates && browser.isReady()) {
            super.buildGroups();
            applyGroups();
        }
    }

    public int getSelectedPosition() {
        return findSelectedPosition();
    }

    /**
     * Returns null instead of indexing items when findSelectedPosition yields -1.
     */
    public GroupDefinition getSelectedGroup() {
        int position = findSelectedPosition();
        if (position != -1) {
            return items.get(position).getDefinition();
        }
        return null;
    }

    /**
     * Only isRandom is stored; notifyDataSetChanged makes the shuffle row rebind and re-read the
     * flag.
     */
    public void setShuffleChecked(String bandId, boolean isRandom) {
        shuffleChecked = isRandom;
        notifyDataSetChanged();
    }

    public boolean canShuffle() {
        return browser.hasSelection();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects ShuffleViewHolder and 0 selects GroupViewHolder in onCreateViewHolder,
        // which throws for any other value.
        if (isShuffleAll(items.get(position).getDefinition())) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewHolder<Group<T>, GroupDefinition> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder<Group<T>, GroupDefinition> vh;
        switch (viewType) {
            case 0:
                vh = new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.groupItem, parent, false));
                break;
            case 1:
                vh = new ShuffleViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.shuffleAllItem, parent, false));
                break;
            default:
                throw new IllegalArgumentException("Invalid view type.");
        }
        return vh;
    }

    private class ShuffleViewHolder extends ItemViewHolder<Group<T>, GroupDefinition> {

        TextView countView;
        CheckableTintableImageView checkBox;
        private GroupDefinition group;

        ShuffleViewHolder(View itemView) {
            super(itemView);
            // A generated id and a fixed height from DisplayScale are applied per holder, in the
            // same way as in GroupViewHolder.
            itemView.setId(View.generateViewId());
            float h = DisplayScale.getItemHeight();
            itemView.getLayoutParams().height = (int)h;
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);

            TextView titleView = itemView.findViewById(ViewIds.shuffleAllTitle);
            countView = itemView.findViewById(ViewIds.shuffleAllCount);
            checkBox = itemView.findViewById(ViewIds.shuffleAllCheck);
            titleView.setText(itemView.getResources().getString(StringIds.shuffleAll));

            ImageView imageView = itemView.findViewById(ViewIds.shuffleAllIcon);
            // The icon is decoded and tinted once, when the holder is created, not on every bind.
            Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), DrawableIds.shuffleIcon);
            Bitmap coloredBitmap = BitmapUtils.tint(bitmap, ColorIds.iconTint);
            imageView.setImageBitmap(coloredBitmap);
        }

        @Override
        public void bind(Context context, Group<T> item, ItemClickListener<GroupDefinition> listener) {
            itemContext = listener;
            group = item.getDefinition();
            int count = browser.getSelectedGroupCount();
            // The singular text is used only for exactly one item; 0 and 2 or more use the plural
            // form, so a count of 5 gets the plural string with 5 filled in.
            String label = context.getString(count == 1 ? StringIds.itemCountSingular : StringIds.itemCountPlural, Integer.toString(count));
            countView.setText(label);
            boolean checked = canShuffle() && shuffleChecked;
            checkBox.setChecked(checked);
            // A count of 0 or 1 disables the row and dims the checkbox to 0.4 alpha; the else
            // branch restores both, because a recycled holder may still carry the disabled state.
            if (count <= 1) {
                itemView.setFocusable(false);
                itemView.setEnabled(false);
                checkBox.setAlpha(0.4f);
            } else {
                itemView.setFocusable(true);
                itemView.setEnabled(true);
                checkBox.setAlpha(1f);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks before the first bind find no listener and are ignored.
            ItemClickListener listener = itemContext;
            if (listener != null) {
                listener.onItemClick(group);
            }
        }
    }

    private class GroupViewHolder extends ItemViewHolder<Group<T>, GroupDefinition> {

        private final TextView titleView;
        private GroupDefinition group;

        private GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setId(View.generateViewId());
            float h = DisplayScale.getItemHeight();
            itemView.getLayoutParams().height = (int)h;
            itemView.setFocusable(true);
            titleView = itemView.findViewById(ViewIds.groupTitle);
        }

        @Override
        public void bind(Context context, Group<T> group, ItemClickListener<GroupDefinition> itemContext) {
            this.group = group.getDefinition();
            this.itemContext = itemContext;

            titleView.setText(group.getTitle());

            // Empty groups are shown in the disabled state.
            boolean enabled = !group.isEmpty();
            T selectedItem = browser.getSelectedItem();
            // The selected colour takes precedence over the enabled colour; an empty group that
            // does not hold the selection keeps its current text colour.
            if (selectedItem != null && group.contains(selectedItem)) {
                titleView.setTextColor(ContextCompat.getColor(context, ColorIds.selectedText));
            } else if (enabled) {
                titleView.setTextColor(ContextCompat.getColor(context, ColorIds.enabledText));
            }
            ((ConstraintLayoutWithDisableState)itemView).setDisableState(!enabled);
            // The click listener is attached on each bind, whereas ShuffleViewHolder attaches it
            // once in its constructor.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ItemClickListener listener = itemContext;
            if (listener != null) {
                listener.onItemClick(group);
            }
        }
    }
}
