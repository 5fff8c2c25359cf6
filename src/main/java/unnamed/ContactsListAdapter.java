/*
 * RecyclerView adapter for one contact's detail list. Position 0 is always the contact row,
 * showing name and avatar and sometimes a status-message header. Positions 1 to n map to the base
 * adapter's items at position minus one. getItemViewType picks a type: from the status message at
 * position 0, and from the item's flags everywhere else. onCreateViewHolder maps each type from 0
 * to 4 to a holder class. onBindViewHolder binds the contact row with an empty ListItem2 and sends
 * every other position to the base adapter with the index shifted. The action holders share
 * BaseContactViewHolder, which sizes rows from DisplayScale and keeps the bound item for click
 * callbacks.
 */
package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.calendar.TimeFormatter;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

/**
 * Adapter for list
 */
public class ContactsListAdapter extends BaseListAdapter<ListItem2, ListItem2> {
    /**
     * Supplies the name, photo and status message for the contact row and is handed to the holders
     * for types 0 and 1.
     */
    private final ContactData contactData;
    /**
     * Handed to every ToggleViewHolder. When false, toggle rows are greyed and get the disable
     * state, but their click listener is still attached.
     */
    private final boolean interactive;

    public ContactsListAdapter(ItemClickListener<ListItem2> listener, ContactData contactData, boolean interactive) {
        super(listener);
        this.contactData = contactData;
        this.interactive = interactive;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<ListItem2, ListItem2> viewHolder, int position) {
        int type = getItemViewType(position);
        // Types 0 and 1 occur only at position 0. Those holders read everything from contactData,
        // so a blank ListItem2 is enough.
        if (type == 0 || type == 1) {
            viewHolder.bind(viewHolder.itemView.getContext(), new ListItem2(), itemClickListener);
        } else {
            // Passes position - 1 so the base adapter's index skips the contact row. For example,
            // adapter position 3 becomes index 2.
            super.onBindViewHolder(viewHolder, position - 1);
        }
    }

    @Override
    public ItemViewHolder<ListItem2, ListItem2> onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new ContactItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.contactItem, parent, false), contactData);
        }

        // Type 1 builds the same contact row as type 0 and also fills in the status-message
        // header.
        if (viewType == 1) {
            return new ContactHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.contactHeaderItem, parent, false), contactData);

        }

        if (viewType == 2) {
            // Types 2 to 4 cast the inflated root to ConstraintLayoutWithDisableState, so their
            // layouts need that view as the root.
            return new AddFavoriteViewHolder(
                    (ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.actionItem, parent, false));
        }

        if (viewType == 3) {
            return new ToggleViewHolder(
                    (ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.actionItem, parent, false),
                    interactive);
        }

        if (viewType == 4) {
            return new PlaceholderViewHolder(
                    (ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.placeholderItem, parent, false)
            );
        }

        // Reached only for a type outside 0 to 4, and getItemViewType never returns one.
        throw new IllegalArgumentException("Invalid view type");
    }

    @Override
    public int getItemCount() {

        // Adds one row for the contact entry at position 0. For example, a base count of 5 gives
        // 6.
        return super.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {

        if (position == 0) {
            // The contact row has no backing item, so its id is -1.
            return -1L;
        }

        // Items are offset by one. When there is no list yet, the id also falls back to -1.
        return items != null ? items.get(position - 1).getId() : -1L;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // A null or whitespace-only status message gives the plain contact row (0), and
            // anything else gives the row with a header (1). For example, "  " trims to empty and
            // gives 0.
            return (contactData.getStatusMessage() == null || contactData.getStatusMessage().trim().isEmpty()
                    ? 0 : 1);
        }

        ListItem2 item = items.get(position - 1);
        // The flags are checked in the order add-favorite, toggle, placeholder, and the first
        // match wins. An item with none of them throws.
        if (item.isAddFavorite()) {
            return 2;
        } else if (item.isToggle()) {
            return 3;
        } else if (item.isPlaceholder()) {
            return 4;
        } else {
            throw new IllegalArgumentException("Unsupported item " + item);
        }
    }

    /**
     * View holder for ConstraintLayoutWithDisableState.
     */
    private static abstract class BaseContactViewHolder extends ItemViewHolder<ListItem2, ListItem2> {
        protected final ConstraintLayoutWithDisableState rootLayout;
        protected final ImageView iconView;
        protected final TextView subtitleView;
        protected final TextView titleView;
        /**
         * Set by bind and read by the subclasses' onClick. It is null until the first bind.
         */
        protected ListItem2 item;

        public BaseContactViewHolder(ConstraintLayoutWithDisableState root) {
            super(root);
            rootLayout = root;
            rootLayout.setId(View.generateViewId());
            // The scale, truncated to an int, is used both as the row's minimum height and as the
            // icon height.
            int unitSize = (int) DisplayScale.getScale();
            rootLayout.setMinimumHeight(unitSize);
            rootLayout.setFocusable(true);
            titleView = root.findViewById(ViewIds.title);
            iconView = root.findViewById(ViewIds.icon);
            // The icon's existing layout params are changed in place and then set again so the new
            // height takes effect.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.height = unitSize;
            iconView.setLayoutParams(layoutParams);
            subtitleView = root.findViewById(ViewIds.subtitle);
        }

        @Override
        public void bind(Context context, ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            // Only stores the item. Subclasses call this first and then fill their views.
            this.item = item;
        }
    }

    /**
     * Contact header
     */
    private static class ContactHeaderViewHolder extends ContactItemViewHolder {
        private final TextView headerView;

        public ContactHeaderViewHolder(View itemView, ContactData contactData) {
            super(itemView, contactData);
            headerView = itemView.findViewById(ViewIds.header);
        }

        @Override
        public void bind(Context context, ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            super.bind(context, item, clickListener);
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            // Wraps the status message for bidirectional text so mixed-direction messages show in
            // the right order.
            headerView.setText(bidiFormatter.unicodeWrap(contactData.getStatusMessage()));
        }
    }

    /**
     * Placeholder view for calendar
     */
    private static class PlaceholderViewHolder extends BaseContactViewHolder {

        public PlaceholderViewHolder(ConstraintLayoutWithDisableState root) {
            super(root);
        }

        @Override
        public void onClick(View view) {
            //do nothing
        }

        @Override
        public void bind(Context context,ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            super.bind(context,item, clickListener);
            // Shows the placeholder text and its formatted time, then always greys both texts and
            // marks the layout disabled. Unlike toggle rows, no flag controls this.
            titleView.setText(item.getPlaceholderText(context));
            subtitleView.setText(TimeFormatter.format(item.getPlaceholderTime()));
            titleView.setEnabled(false);
            subtitleView.setEnabled(false);
            rootLayout.setDisableState(true);
        }
    }

    /**
     * Contact view holder
     */
    private static class ContactItemViewHolder extends ItemViewHolder<ListItem2, ListItem2> {

        protected final ContactData contactData;
        private final TextView nameView;
        private final ImageView avatarView;

        public ContactItemViewHolder(View itemView, ContactData contactData) {
            super(itemView);
            this.contactData = contactData;
            itemView.setId(View.generateViewId());
            float unitSize = DisplayScale.getScale();
            // The row height is the truncated scale, while the avatar is 90% of the untruncated
            // scale. For example, a scale of 100.5 gives a 100 px row and a 90 px avatar.
            itemView.getLayoutParams().height = (int) unitSize;
            itemView.setFocusable(false);
            // Clears the inherited itemContext, because this holder's onClick does nothing and
            // never needs a listener.
            itemContext = null;
            nameView = itemView.findViewById(ViewIds.name);

            avatarView = itemView.findViewById(ViewIds.avatar);
            int avatarSize = (int) (unitSize * 0.9);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams.width = avatarSize;
            layoutParams.height = avatarSize;
            avatarView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            //do nothing
        }

        @Override
        public void bind(Context context, ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            nameView.setText(bidiFormatter.unicodeWrap(contactData.getDisplayName()));

            int color = ContextCompat.getColor(context, ColorIds.avatarBackground);
            int textColor = ContextCompat.getColor(context, ColorIds.avatarText);
            int imageSize = context.getResources().getDimensionPixelSize(DimenIds.avatarSize);
            // Builds the avatar from the contact's first and last name and photo, with the
            // placeholder drawable as the default. Colors and pixel size are read from resources
            // on every bind.
            AvatarDrawable drawable = new AvatarDrawable.Builder()
                    .setContactInfo(contactData.getFirstName(), contactData.getLastName(), contactData.getPhoto(context))
                    .setDefaultResource(DrawableIds.avatarPlaceholder)
                    .setColorsAndSize(color, textColor, imageSize)
                    .build(context);
            avatarView.setImageDrawable(drawable);
        }
    }


    /**
     * View holder for add favorite
     */
    private final static class AddFavoriteViewHolder extends BaseContactViewHolder {

        public AddFavoriteViewHolder(ConstraintLayoutWithDisableState root) {
            super(root);
            // The whole row forwards clicks. bind must run before a click arrives, because onClick
            // uses the item and listener stored there.
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemContext.onItemClick(item);
        }

        @Override
        public void bind(Context context, ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            super.bind(context, item, clickListener);
            // The listener is stored on every bind, so a recycled holder calls the current one.
            this.itemContext = clickListener;
            titleView.setText(item.getTitle(context));
            iconView.setImageDrawable(ContextCompat.getDrawable(context, item.getAddIconResId()));
            subtitleView.setText(TimeFormatter.format(item.getTime()));
        }
    }

    /**
     * View holder for toggle item
     */
    private final static class ToggleViewHolder extends BaseContactViewHolder {
        private final boolean enabled;

        public ToggleViewHolder(ConstraintLayoutWithDisableState root, boolean enabled) {
            super(root);
            this.enabled = enabled;
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemContext.onItemClick(item);
        }

        @Override
        public void bind(Context context, ListItem2 item, ItemClickListener<ListItem2> clickListener) {
            super.bind(context, item, clickListener);
            this.itemContext = clickListener;
            titleView.setText(item.getTitle(context));
            iconView.setImageDrawable(ContextCompat.getDrawable(context, item.getToggleIconResId()));
            subtitleView.setText(TimeFormatter.format(item.getToggleState().getTime()));
            // When the adapter was built non-interactive, both texts are greyed and the layout
            // gets the disable state. The row still keeps its click listener.
            titleView.setEnabled(enabled);
            subtitleView.setEnabled(enabled);
            rootLayout.setDisableState(!enabled);
        }
    }
}
