/*
 * Shows favorite contact fields as rows and, when the footer flag is set, adds one menu row as the
 * last position. The item count, item id, view type and binding methods all test the same
 * condition (footer on and position equal to the last index), so the footer is view type 1 and
 * every other position is view type 0, bound by the base adapter. The footer is bound to one of
 * two sentinel fields: single-button when it is the only row, dual-button when contact rows come
 * before it. The sentinels also identify which footer button was clicked. Contact rows are enabled
 * or disabled from each field's match type and the actionsEnabled flag.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;
import com.bosch.myspin.virtualapps.contacts.ContactsUtils;

import unnamed.BaseListAdapter;
import unnamed.BidiFormatter2;
import unnamed.ColorIds;
import unnamed.ContactData;
import unnamed.ContactField;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Adapter for favorite contact entries. If showFooter is set to true it will add a menu item at the end,
 * showing one button or, when there are other entries, two buttons.
 */
public class ContactAdapter extends BaseListAdapter<ContactField, ContactField> {

    /**
     * Sentinels recognized by reference (==) in FavoriteMenuHolder.bind, not by their values.
     * Clicks on the primary footer button report SINGLE_BUTTON_ITEM, and clicks on the secondary
     * button report DUAL_BUTTON_ITEM, whichever layout the footer has.
     */
    public static final ContactField SINGLE_BUTTON_ITEM = new ContactField(-1, -1L, null, null);
    public static final ContactField DUAL_BUTTON_ITEM = new ContactField(-2, -2L, null, null);

    private final boolean hasFooter;
    private final boolean actionsEnabled;

    public ContactAdapter(ItemClickListener<ContactField> listener, boolean showFooter, boolean actionsEnabled) {
        super(listener);
        hasFooter = showFooter;
        // Becomes true either when the caller asks for it or when ContactsUtils reports navigation
        // as available. Only rows with match type 2 read this flag.
        this.actionsEnabled = actionsEnabled || ContactsUtils.isNavigationAvailable();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<ContactField, ContactField> holder, int position) {
        // With n items and the footer on, the count is n + 1 and the footer sits at position n.
        // For example, 3 items give a count of 4, so position 3 is the footer and is bound with
        // DUAL_BUTTON_ITEM because 4 > 1.
        if (hasFooter && position == getItemCount() - 1) {
            Context context = holder.itemView.getContext();
            // The count includes the footer, so a value above 1 means at least one contact row
            // comes before it. With an empty (non-null) list the count is 1 and the footer alone
            // gets the single-button layout.
            if (getItemCount() > 1) {
                holder.bind(context, DUAL_BUTTON_ITEM, itemClickListener);
            } else {
                holder.bind(context, SINGLE_BUTTON_ITEM, itemClickListener);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public ItemViewHolder<ContactField, ContactField> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Contact rows use a scale of 1.0 for both row height and text size, so they match
                // the plain display-scale height of the footer.
                return new FavoriteContactHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(LayoutIds.FAVORITE_CONTACT, parent, false), 1.0, 1.0);
            case 1:
                return new FavoriteMenuHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.FAVORITE_MENU, parent, false));
            default:
                throw new IllegalArgumentException("Invalid view type.");
        }
    }

    @Override
    public int getItemCount() {
        // The footer is counted only once items is non-null. A null list therefore adds no footer
        // row.
        if (hasFooter && items != null) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The footer keeps the single-button sentinel's id in both layouts. Its id therefore stays
        // the same when it switches between one and two buttons.
        if (hasFooter && position == getItemCount() - 1) {
            return SINGLE_BUTTON_ITEM.stableId();
        }
        // Because the footer is always last, contact positions 0..n-1 index items directly with no
        // offset.
        return items.get(position).stableId();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Footer row that holds one or two buttons, depending on which sentinel it is bound to.
     */
    private class FavoriteMenuHolder extends ItemViewHolder<ContactField, ContactField> {
        private final View primaryButton;
        private final View secondaryButton;
        private final ContactsFavoriteMenuContainer menuContainer;

        private FavoriteMenuHolder(View view) {
            super(view);
            view.setId(View.generateViewId());
            view.setFocusable(true);
            float scale = DisplayScale.getScale();
            // The row height is the display scale truncated to an int, the same height a contact
            // row gets with scale 1.0.
            view.getLayoutParams().height = (int)scale;

            menuContainer = (ContactsFavoriteMenuContainer)view;
            primaryButton = view.findViewById(ViewIds.PRIMARY_BUTTON);
            secondaryButton = view.findViewById(ViewIds.SECONDARY_BUTTON);
        }

        @Override
        public void bind(Context context, ContactField item, ItemClickListener<ContactField> listener) {
            // The listener is stored, but onClick below reports through the adapter's own
            // itemClickListener field.
            itemContext = listener;

            // An item that is neither sentinel leaves the buttons exactly as the previous binding
            // left them.
            if (item == SINGLE_BUTTON_ITEM) {
                primaryButton.setOnClickListener(this);
                secondaryButton.setVisibility(View.GONE);
                // The listener is cleared because a recycled holder may still carry the one set by
                // an earlier dual-button binding.
                secondaryButton.setOnClickListener(null);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)primaryButton.getLayoutParams();
                // Full weight and zero end margin let the primary button fill the row. This also
                // undoes the 0.5 weight and margin from a dual-button binding when the holder is
                // reused.
                layoutParams.weight = 1;
                layoutParams.setMarginEnd(0);
                primaryButton.setLayoutParams(layoutParams);
                menuContainer.setButtons(primaryButton, null);
            } else if (item == DUAL_BUTTON_ITEM) {
                primaryButton.setOnClickListener(this);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setOnClickListener(this);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)primaryButton.getLayoutParams();
                // The two buttons split the row, with the dimension resource as the gap after the
                // primary button.
                layoutParams.weight = 0.5f;
                layoutParams.setMarginEnd((int)context.getResources().getDimension(DimenIds.BUTTON_MARGIN));
                primaryButton.setLayoutParams(layoutParams);
                menuContainer.setButtons(primaryButton, secondaryButton);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are identified by which view was tapped, and each maps to its own sentinel.
            if (view == primaryButton) {
                ContactAdapter.this.itemClickListener.onItemClick(SINGLE_BUTTON_ITEM);
            } else if (view == secondaryButton) {
                ContactAdapter.this.itemClickListener.onItemClick(DUAL_BUTTON_ITEM);
            }
        }
    }

    /*
     * View holder for favorite contacts.
     */
    class FavoriteContactHolder extends ItemViewHolder<ContactField, ContactField> {
        /**
         * Its disable state is toggled on every bind, together with the child views' enabled
         * flags.
         */
        protected ConstraintLayoutWithDisableState rootLayout;
        protected ImageView avatarView;
        private final TextView nameView;
        TextView detailView;
        private final ImageView photoView;
        /**
         * Pixel size passed to AvatarDrawable: the PHOTO_SIZE dimension times detailScale,
         * truncated.
         */
        private final int photoSize;
        /**
         * Field from the last bind; onClick reports it.
         */
        private ContactField item;
        /**
         * The layout's original ellipsize is captured once, so bind can restore it after a row
         * switched to MIDDLE.
         */
        private final TextUtils.TruncateAt defaultEllipsize;

        FavoriteContactHolder(ConstraintLayoutWithDisableState rootLayout, double scale, double detailScale) {
            super(rootLayout);
            this.rootLayout = rootLayout;
            rootLayout.setId(View.generateViewId());
            this.rootLayout.setFocusable(true);

            float itemScale = DisplayScale.getScale();
            // The height is scale times the display scale. If getScale returned 100, a scale of
            // 1.0 would give a 100 px row.
            this.rootLayout.getLayoutParams().height = (int)(scale * itemScale);

            photoView = this.rootLayout.findViewById(ViewIds.PHOTO);
            avatarView = this.rootLayout.findViewById(ViewIds.FAVORITE_AVATAR);
            nameView = this.rootLayout.findViewById(ViewIds.FAVORITE_NAME);
            detailView = this.rootLayout.findViewById(ViewIds.FAVORITE_DETAIL);
            defaultEllipsize = detailView.getEllipsize();

            Context context = rootLayout.getContext();
            float nameSize = context.getResources().getDimension(DimenIds.NAME_TEXT_SIZE);
            float detailSize = context.getResources().getDimension(DimenIds.DETAIL_TEXT_SIZE);
            // Text sizes are set in pixels, so the dimension values are used as-is and multiplied
            // only by detailScale. The scale argument affects the row height alone.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)detailScale * nameSize);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)detailScale * detailSize);

            // The avatar icon is a square of display scale times detailScale. With 100 and 1.0 it
            // would be 100 px on each side.
            int detailSizeValue = (int)(itemScale * detailScale);
            avatarView.getLayoutParams().width = detailSizeValue;
            avatarView.getLayoutParams().height = detailSizeValue;

            // The photo is 90% of the display scale, for example 90 px for 100. The layout params
            // and the min and max bounds are all pinned to that size so the ImageView cannot grow
            // or shrink with its drawable.
            int size = (int)(itemScale * 0.9);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)photoView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            photoView.setMinimumWidth(size);
            photoView.setMinimumHeight(size);
            photoView.setMaxWidth(size);
            photoView.setMaxHeight(size);
            photoView.setLayoutParams(layoutParams);

            photoSize = (int)(context.getResources().getDimensionPixelSize(DimenIds.PHOTO_SIZE) * detailScale);
        }

        @Override
        public void bind(Context context, ContactField item, ItemClickListener<ContactField> listener) {
            itemContext = listener;
            this.item = item;

            // The field's owning contact supplies the name, first and last name, and photo. The
            // field itself supplies only the detail label and match type.
            ContactData contact = item.getProvider();
            BidiFormatter2 bidi = BidiFormatter2.getInstance();
            String name = bidi.unicodeWrapString(contact.getDisplayName());
            String label = bidi.unicodeWrapString(item.getLabel());

            nameView.setText(name);
            detailView.setText(label);

            // Rows start disabled. A match type other than 1 or 2 stays disabled and keeps
            // whatever avatar icon the holder showed before.
            boolean enabled = false;
            // The default ellipsize is restored first because a recycled holder may still use
            // MIDDLE from a type-1 binding.
            detailView.setEllipsize(defaultEllipsize);
            // Type 1 rows are always enabled and use a middle ellipsis. Type 2 rows follow the
            // adapter's actionsEnabled flag.
            if (item.getMatchType() == 1) {
                avatarView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ICON_FIRST));
                detailView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                enabled = true;
            } else if (item.getMatchType() == 2) {
                avatarView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ICON_SECOND));
                enabled = actionsEnabled;
            }

            int background = ContextCompat.getColor(context, ColorIds.BACKGROUND);
            int detailTextColor = ContextCompat.getColor(context, ColorIds.TEXT);
            // A new avatar drawable is built on every bind from the contact's names and photo,
            // sized by photoSize.
            AvatarDrawable drawable = new AvatarDrawable.Builder()
                .setContactInfo(contact.getFirstName(), contact.getLastName(), contact.getPhoto(context))
                .setDefaultResource(DrawableIds.avatarPlaceholder)
                .setColorsAndSize(background, detailTextColor, photoSize)
                .build(context);

            photoView.setImageDrawable(drawable);

            // The root's disable state and each child's enabled flag are set together so the whole
            // row shows the same state.
            rootLayout.setDisableState(!enabled);
            nameView.setEnabled(enabled);
            detailView.setEnabled(enabled);
            avatarView.setEnabled(enabled);

            // Disabled rows get no click listener, so taps on them never reach onClick or the item
            // listener.
            rootLayout.setOnClickListener(enabled ? this : null);
            if (!enabled) {
                // This runs only for disabled rows, after the new avatar drawable has been set on
                // the photo view.
                ContactsUtils.desaturate(photoView);
            }
        }

        @Override
        public void onClick(View view) {
            itemContext.onItemClick(item);
        }
    }
}
