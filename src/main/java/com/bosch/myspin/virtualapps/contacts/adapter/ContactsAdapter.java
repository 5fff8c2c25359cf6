/*
 * Lists one contact from a ContactSource: position 0 is a summary row, followed by the source's
 * primary and secondary entries and, when asked for, its footer entries. getItemViewType picks one
 * of two summary layouts depending on whether the status message has non-blank text, and every
 * other row uses the contact item layout. ContactViewHolder binds each entry by kind. Phone
 * numbers and addresses become clickable rows whose PairItem or ContactItem is handed to the click
 * listener. Info entries are disabled and show at most two lines. The summary row shows the
 * source's name, status and an AvatarDrawable built from its photo, id and initials.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;
import com.bosch.myspin.virtualapps.contacts.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.BidiFormatter2;
import unnamed.ColorIds;
import unnamed.ContactEntry;
import unnamed.ContactSource;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import android.support.v4.util.Pair;
import unnamed.PostalAddress;
import unnamed.ViewIds;

/**
 * Adapter for the contacts list.
 */
public class ContactsAdapter
        extends BaseListAdapter<ContactEntry, ContactsAdapter.ListItem<?>> {

    /**
     * Position of the null placeholder that the constructor adds for the summary row.
     */
    private static final int SUMMARY_FIRST_POSITION = 0;

    private final ContactSource contactProvider;
    private final boolean navigationAvailable;

    public ContactsAdapter(ItemClickListener<ListItem<?>> itemClickListener,
                           ContactSource contactProvider,
                           boolean displayFooter, boolean navigationAvailable) {

        super(itemClickListener);
        this.contactProvider = contactProvider;
        // Queried once here; navigation counts as available when the caller says so or when
        // ContactsUtils reports a capability of 0.
        this.navigationAvailable = navigationAvailable ||
                ContactsUtils.isNavigationAvailable();

        List<ContactEntry> data = new ArrayList<>();

        // The summary holder ignores its data and reads from contactProvider, so a null entry is
        // enough here.
        data.add(null);
        data.addAll(contactProvider.getPrimaryEntries());
        data.addAll(contactProvider.getSecondaryEntries());
        if (displayFooter) {
            data.addAll(contactProvider.getFooterEntries());
        }

        // Example: 2 primary entries, 1 secondary and no footer give 4 items: 0 is the summary, 1
        // and 2 are primary, 3 is secondary.
        setItems(data);
    }

    @Override
    public ItemViewHolder<ContactEntry, ListItem<?>> onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        // Types 0 and 1 share SummaryViewHolder with scale 1.5 and differ only in layout; any type
        // other than 0, 1 or 2 throws.
        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(LayoutIds.contacts_summary, parent, false);
            return new SummaryViewHolder(view, 1.5);
        } else if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(LayoutIds.contacts_summary_status, parent, false);
            return new SummaryViewHolder(view, 1.5);
        } else if (viewType == 2) {
            ConstraintLayoutWithDisableState view = (ConstraintLayoutWithDisableState)
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(LayoutIds.contacts_item, parent, false);
            return new ContactViewHolder(view);
        }

        throw new IllegalArgumentException("Invalid view type.");
    }

    @Override
    public int getItemViewType(int position) {
        // First item in the list indicates the current user info.
        if (position == SUMMARY_FIRST_POSITION) {
            String statusMessage = contactProvider.getStatusMessage();
            // A null or whitespace-only status uses the layout without a status line.
            if (statusMessage == null || statusMessage.trim().isEmpty()) {
                return 0;
            }

            return 1;
        }

        return 2;
    }

    @Override
    public long getItemId(int position) {
        // -1 for the summary row or before items exist. Otherwise, an entry id whose string hashes
        // to 5 at position 3 gets (5 << 32) | 3 = 21474836483.
        if (items == null || position == SUMMARY_FIRST_POSITION) {
            return -1;
        }

        // Packs a hash of the entry id into the high 32 bits and the position into the low 32
        // bits. The same entry shown twice then gets two ids.
        return ((long) String.valueOf(items.get(position).getId()).hashCode() << 32)
                | position;
    }

    /**
     * Row for one entry; the type of entry decides its text, icon, enabled state and click value.
     */
    private class ContactViewHolder
            extends ItemViewHolder<ContactEntry, ListItem<?>> {

        private final TextView nameView;
        private final TextView phoneView;
        private final ImageView photoView;
        private final ConstraintLayoutWithDisableState container;
        /**
         * Value handed to the click listener; stays null for info and other entries, which get no
         * click listener.
         */
        private ListItem<?> item;

        private ContactViewHolder(ConstraintLayoutWithDisableState itemView) {
            super(itemView);

            container = itemView;

            itemView.setId(View.generateViewId());

            // Minimum row height is the display scale cast to whole pixels; the photo is given the
            // same height.
            int itemHeight = (int) (DisplayScale.getScale());
            itemView.setMinimumHeight(itemHeight);

            nameView = itemView.findViewById(ViewIds.contact_name);
            phoneView = itemView.findViewById(ViewIds.contact_detail);
            photoView = itemView.findViewById(ViewIds.contact_icon);

            ViewGroup.LayoutParams photoLayoutParams = photoView.getLayoutParams();
            photoLayoutParams.height = itemHeight;
        }

        @Override
        public void bind(Context context,
                         ContactEntry data,
                         ItemClickListener<ListItem<?>> itemClickListener) {
            this.itemContext = itemClickListener;
            // Cleared because holders are reused; without it a reused row could keep the previous
            // entry's value.
            item = null;

            String name = "";
            String phone = "";
            int avatarImageResId = -1;
            int maxLines = Integer.MAX_VALUE;
            boolean isEnabled = false;

            // Checked in order, so an entry that is a phone number never reaches the address
            // branch. Entries matching no branch show empty text on one line and stay disabled.
            if (data.isPhoneNumber()) {
                maxLines = Integer.MAX_VALUE;
                phone = data.getNumber();
                isEnabled = true;
                name = data.getNumberLabel(context);
                avatarImageResId = data.getNumberIcon();

                // The pair holds the provider's contact name and this number; the label is the
                // key.
                item = new PairItem(new Pair<>(contactProvider.getName(), data.getNumber()),
                        name);
            } else if (data.isAddress()) {
                name = data.getAddressLabel(context);
                maxLines = Integer.MAX_VALUE;
                phone = data.getAddress().getDisplayText();
                // An address row can be clicked only when navigation is available.
                isEnabled = navigationAvailable;
                avatarImageResId = data.getIcon();

                item = new ContactItem(data.getAddress(),
                        name);
            } else if (data.isInfo()) {
                name = data.getInfoLabel(context);
                phone = data.getInfoText();
                isEnabled = false;
                maxLines = 2;
            } else {
                maxLines = 1;
            }

            nameView.setText(name);
            phoneView.setText(formatText(phone));
            phoneView.setMaxLines(maxLines);
            // A type icon is shown at 0.4 alpha. Without one, the entry's own icon is set at alpha
            // 0, so it is hidden but the view keeps its size.
            if (avatarImageResId != -1) {
                photoView.setAlpha(0.4f);
                photoView.setImageDrawable(ContextCompat.getDrawable(context, avatarImageResId));
            } else {
                photoView.setAlpha(0.f);
                photoView.setImageDrawable(ContextCompat.getDrawable(context, data.getIcon()));
            }
            nameView.setEnabled(isEnabled);
            phoneView.setEnabled(isEnabled);
            container.setDisableState(!isEnabled);
            // Rows stay focusable even when disabled, but only enabled rows get a click listener.
            container.setFocusable(true);

            container.setOnClickListener(isEnabled ? this : null);
        }

        @Override
        public void onClick(View view) {
            // Only reachable on enabled rows, which only the phone and address branches produce,
            // so item is set.
            itemContext.onItemClick(item);
        }

        private String formatText(String text) {
            if (text == null) {
                return "";
            }

            BidiFormatter2 formatter = BidiFormatter2.getInstance();
            // Splits on LF or CRLF and wraps each line for bidirectional text. String.split drops
            // trailing empty parts, so "A\r\nB\n" gives two lines.
            String[] lines = text.split("\\r?\\n");
            StringBuilder builder = new StringBuilder();

            for (String line : lines) {
                String trim = formatter.unicodeWrapString(line);
                // The newline goes only between lines, so the result has no trailing newline.
                if (builder.length() != 0) {
                    builder.append("\n");
                }
                builder.append(trim);
            }

            return builder.toString();
        }
    }

    /**
     * Non-focusable header row whose content comes from contactProvider, not from the bound entry.
     */
    class SummaryViewHolder
            extends ItemViewHolder<ContactEntry, ListItem<?>> {

        TextView titleView;
        TextView subtitleView;
        private final ImageView photoView;
        private final int photoSize;

        SummaryViewHolder(View itemView, double scale) {
            super(itemView);
            itemView.setId(View.generateViewId());
            itemView.setFocusable(false);

            Context context = itemView.getContext();
            float displayScale = DisplayScale.getScale();

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Example: display scale 40 and scale 1.5 give a 60 px row; the photo below is 0.9 of
            // that, 54 px.
            layoutParams.height = (int) (displayScale * scale);
            titleView = itemView.findViewById(ViewIds.summary_title);
            subtitleView = itemView.findViewById(ViewIds.summary_subtitle);
            photoView = itemView.findViewById(ViewIds.summary_photo);

            int size = (int) (displayScale * scale * 0.9);
            ConstraintLayout.LayoutParams photoLayout = (ConstraintLayout
                    .LayoutParams) photoView.getLayoutParams();
            photoLayout.height = size;
            photoLayout.width = size;
            photoView.setMinimumHeight(size);
            photoView.setMinimumWidth(size);
            photoView.setMaxHeight(size);
            photoView.setMaxWidth(size);

            // Size handed to AvatarDrawable: the avatarTextSize dimension multiplied by the same
            // scale.
            photoSize = (int) (context
                    .getResources()
                    .getDimensionPixelSize(DimenIds.avatarTextSize)
                    * scale);
        }

        @Override
        public void bind(Context context,
                         ContactEntry data,
                         ItemClickListener<ListItem<?>> itemClickListener) {
            this.itemContext = itemClickListener;

            BidiFormatter2 formatter = BidiFormatter2.getInstance();
            String userName = formatter.unicodeWrapString(contactProvider.getName());
            titleView.setText(userName);

            String userStatus = contactProvider.getStatusMessage();
            String formattedStatus = formatter.unicodeWrapString(userStatus);
            // Same blank test as getItemViewType, so the subtitle is only set on the layout chosen
            // for a non-blank status.
            if (userStatus != null && !userStatus.trim().isEmpty()) {
                subtitleView.setText(formattedStatus);
            }

            int backgroundColor = ContextCompat.getColor(context, ColorIds.avatarBackground);
            int colorFilterColor = ContextCompat.getColor(context, ColorIds.avatarForeground);
            AvatarDrawable avatar = new AvatarDrawable
                    .Builder()
                    .setPhoto(
                            contactProvider.getPhotoUri(),
                            contactProvider.getContactId(),
                            contactProvider.getInitials(context)
                    )
                    .setDefaultResource(DrawableIds.avatarPlaceholder)
                    .setColorsAndSize(backgroundColor, colorFilterColor, photoSize)
                    .build(context);

            photoView.setImageDrawable(avatar);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Click value with a label key; the constructors are private, so only the nested subclasses
     * create instances.
     */
    public static class ListItem<T> {

        private final T value;
        private final String key;

        public String getKey() {
            return key;
        }

        public T getValue() {
            return value;
        }

        private ListItem(
                T value,
                String key
        ) {
            this.value = value;
            this.key = key;
        }
    }

    public static class PairItem
            extends ListItem<Pair<String, String>> {

        private PairItem(
                Pair<String, String> value,
                String key
        ) {
            super(value, key);
        }
    }

    public static class ContactItem
            extends ListItem<PostalAddress> {

        private ContactItem(
                PostalAddress value,
                String key
        ) {
            super(value, key);
        }
    }

}
