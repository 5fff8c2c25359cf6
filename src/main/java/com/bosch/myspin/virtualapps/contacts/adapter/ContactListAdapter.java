/*
 * Shows a grouped list of contacts as rows, optionally with a favourites header row at position 0.
 * With the header on, each position after 0 is shifted down by one before it reaches
 * GroupingAdapter, for both item ids and binding. Each contact row reads the contact's photo from
 * the system contacts provider while binding and wraps it with the contact's names in an
 * AvatarDrawable. Clicks report the contact id as a Long, and -1 for the header.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupingAdapter;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ColorIds;
import unnamed.ContactData;
import unnamed.DimenIds;
import unnamed.DisplayScale;
import unnamed.DrawableIds;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class ContactListAdapter extends GroupingAdapter<ContactData, Long> {
    private final boolean hasHeader;

    public ContactListAdapter(ItemClickListener<Long> listener, boolean hasHeader) {
        super(listener);
        this.hasHeader = hasHeader;
    }

    @Override
    public int getItemCount() {
        // The header is counted even when there are no contacts, so an empty list still has a
        // count of 1.
        if (hasHeader) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        if (hasHeader && position == 0) {
            // The header's id is -1, the same value HeaderHolder reports when clicked.
            return -1;
        } else if (hasHeader) {
            // The header shift applies here too: for example, position 3 reads getItem(2).
            return getItem(position - 1).getContactId();
        } else {
            return getItem(position).getContactId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<ContactData, Long> holder, int position) {
        if (hasHeader && position == 0) {
            // The header is bound with a new empty ContactData. HeaderHolder.bind only stores the
            // listener, so that object is never read.
            holder.bind(holder.itemView.getContext(), new ContactData(), itemClickListener);
        } else if (hasHeader) {
            super.onBindViewHolder(holder, position - 1);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public ItemViewHolder<ContactData, Long> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Both view types inflate the same row layout. HeaderHolder then overwrites its
                // title and icon.
                return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.CONTACT_ROW, parent, false));
            case 1:
                return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.CONTACT_ROW, parent, false));
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    /**
     * Favourites row built on the contact row. Its text, icon and tag are set once in the
     * constructor, and bind does not overwrite them, so they persist across rebinds.
     */
    private static class HeaderHolder extends ContactViewHolder {
        private HeaderHolder(View view) {
            super(view);
            // The header has no contact, so a click on it reports -1.
            contactId = -1;

            Context context = view.getContext();
            nameView.setText(context.getResources().getString(StringIds.FAVOURITES));
            photoView.setImageDrawable(context.getDrawable(DrawableIds.FAVOURITE_ICON));
            view.setTag(StringIds.FAVOURITES);
        }

        @Override
        public void bind(Context context, ContactData item, ItemClickListener<Long> listener) {
            itemContext = listener;
        }
    }

    public static class ContactViewHolder extends ItemViewHolder<ContactData, Long> {
        protected final ImageView photoView;
        protected final TextView nameView;
        protected long contactId;

        public ContactViewHolder(View view) {
            super(view);
            view.setId(View.generateViewId());
            float scale = DisplayScale.getScale();
            // The row height is the display scale truncated to an int.
            view.getLayoutParams().height = (int)scale;
            view.setFocusable(true);
            // The click listener is attached once here. Because itemContext is set only in bind,
            // onClick checks it for null.
            view.setOnClickListener(this);

            nameView = view.findViewById(ViewIds.contact_name);
            photoView = view.findViewById(ViewIds.PHOTO);
            // The photo is 90% of the display scale, for example 90 px when the scale is 100.
            int size = (int)(scale * 0.9);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)photoView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            photoView.setLayoutParams(layoutParams);
        }

        @Override
        public void bind(Context context, ContactData item, ItemClickListener<Long> listener) {
            itemContext = listener;
            // The id is kept so onClick can report it, and it also builds the photo URI below.
            contactId = item.getContactId();
            BidiFormatter bidi = BidiFormatter.getInstance();

            String name = bidi.unicodeWrap(item.getDisplayName());
            nameView.setText(name);

            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            // The photo is read synchronously from the contacts provider on every bind. When the
            // contact has no photo, the stream is null and there is no bitmap.
            InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
            Bitmap bitmap = stream != null ? BitmapFactory.decodeStream(stream) : null;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // The bitmap is already decoded.
                }
            }

            int background = ContextCompat.getColor(context, ColorIds.BACKGROUND);
            int detailTextColor = ContextCompat.getColor(context, ColorIds.TEXT);
            // Unlike the favorite holder, the avatar size here is the plain dimension value, with
            // no extra scale factor.
            int size = context.getResources().getDimensionPixelSize(DimenIds.PHOTO_SIZE);

            AvatarDrawable drawable = new AvatarDrawable.Builder()
                .setContactInfo(item.getFirstName(), item.getLastName(), bitmap)
                .setDefaultResource(DrawableIds.avatarPlaceholder)
                .setColorsAndSize(background, detailTextColor, size)
                .build(context);

            photoView.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View view) {
            if (itemContext != null) {
                itemContext.onItemClick(contactId);
            }
        }
    }
}
