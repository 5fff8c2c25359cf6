/*
 * Turns contact groups into a list of group rows, optionally led by a fixed favourites menu row.
 * That row is a single Group object held in a field, inserted at index 0 on construction and after
 * each reset, and recognized by its CUSTOM definition with the value "FavouriteMenu". On every
 * rebuild, empty bucket groups are dropped and bucketGroupCount is recounted before applyGroups is
 * called. Clicks report the row's GroupDefinition.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Group;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

import unnamed.BaseGroupAdapter;
import unnamed.BidiFormatter2;
import unnamed.ContactData;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class GroupAdapter extends BaseGroupAdapter<ContactData, ContactListAdapter> {
    private static final String FAVOURITE_MENU_VALUE = "FavouriteMenu";

    private final boolean showFavourites;
    /**
     * The same instance is kept for the adapter's whole lifetime and is put back at the front by
     * resetGroups.
     */
    private final Group<ContactData> favouriteMenuGroup = new Group<>(GroupDefinition.ofCustom(FAVOURITE_MENU_VALUE, ""));

    public GroupAdapter(ContactListAdapter adapter, ItemClickListener<GroupDefinition> listener, ViewBinder viewBinder, boolean showFavourites) {
        super(adapter, listener, viewBinder);
        this.showFavourites = showFavourites;

        if (showFavourites) {
            // Inserted at index 0 so the favourites row comes before every contact group.
            items.add(0, favouriteMenuGroup);
        }
    }

    @Override
    protected void buildGroups() {
        super.buildGroups();
        // This assignment comes after super.buildGroups, so it replaces any value the base call
        // set.
        hasHeaderItem = showFavourites;
        // Only empty BUCKETS groups are removed. CUSTOM groups stay even when empty, which
        // includes the favourites group, since no contacts are ever added to it here.
        items.removeIf((group) -> group.getDefinition().getType() == GroupDefinition.GroupType.BUCKETS && group.isEmpty());
        // Counted after the removal, so bucketGroupCount matches the bucket groups actually shown.
        bucketGroupCount = (int)items.stream().filter((group) -> group.getDefinition().getType() == GroupDefinition.GroupType.BUCKETS).count();
        applyGroups();
    }

    @Override
    public int getItemViewType(int position) {
        Group<ContactData> group = items.get(position);
        GroupDefinition definition = group.getDefinition();
        // Both the type and the value must match. Any other CUSTOM group is still drawn as an
        // ordinary group row.
        if (definition.getType() == GroupDefinition.GroupType.CUSTOM && FAVOURITE_MENU_VALUE.equals(definition.getValue())) {
            return 0;
        }
        return 1;
    }

    @Override
    protected void resetGroups() {
        super.resetGroups();
        // The contains check prevents a second copy if the base reset left the favourites group in
        // the list.
        if (showFavourites && !items.contains(favouriteMenuGroup)) {
            items.add(0, favouriteMenuGroup);
        }
    }

    @Override
    public ItemViewHolder<Group<ContactData>, GroupDefinition> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Both view types inflate the same group layout. FavouriteMenuHolder then sets its
                // own title and icon.
                return new FavouriteMenuHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(LayoutIds.GROUP_ITEM, parent, false));
            case 1:
                return new GroupHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(LayoutIds.GROUP_ITEM, parent, false));
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    private static class GroupHolder extends ItemViewHolder<Group<ContactData>, GroupDefinition> {
        protected final TextView titleView;
        protected final ImageView iconView;
        protected GroupDefinition group;

        private GroupHolder(ConstraintLayoutWithDisableState view) {
            super(view);
            float scale = DisplayScale.getScale();
            view.getLayoutParams().height = (int)scale;
            view.setFocusable(true);

            titleView = view.findViewById(ViewIds.groupTitle);
            iconView = view.findViewById(ViewIds.GROUP_ICON);
        }

        @Override
        public void bind(Context context, Group<ContactData> item, ItemClickListener<GroupDefinition> listener) {
            group = item.getDefinition();
            itemContext = listener;

            // Empty groups are drawn disabled, but the click listener set below is still attached,
            // so a click on one still reports its definition.
            boolean enabled = !item.isEmpty();
            BidiFormatter2 bidi = BidiFormatter2.getInstance();
            titleView.setText(bidi.unicodeWrapString(item.getTitle()));

            // Ordinary group rows show no icon. Only the favourites row sets one.
            iconView.setImageDrawable(null);
            titleView.setEnabled(enabled);

            ((ConstraintLayoutWithDisableState)itemView).setDisableState(!enabled);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemContext != null) {
                itemContext.onItemClick(group);
            }
        }
    }

    /**
     * Favourites row. Its title, icon, enabled state and click listener are set once in the
     * constructor. Bind only records the definition and listener, so the row stays enabled even
     * though its group is empty.
     */
    private static class FavouriteMenuHolder extends GroupHolder {
        private FavouriteMenuHolder(ConstraintLayoutWithDisableState view) {
            super(view);
            Context context = view.getContext();
            titleView.setText(context.getResources().getString(StringIds.FAVOURITES));
            iconView.setImageDrawable(context.getDrawable(DrawableIds.FAVOURITE_ICON));
            titleView.setEnabled(true);

            view.setDisableState(false);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(Context context, Group<ContactData> item, ItemClickListener<GroupDefinition> listener) {
            this.group = item.getDefinition();
            itemContext = listener;
        }
    }
}
