/*
 * Extends ContactsAdapter with summary rows. View types 0 and 1 create a SummaryViewHolder on the
 * header or item layout at scale 1.0, type 2 is left to ContactsAdapter, and any other type
 * throws.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import unnamed.ContactData;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ContactEntry;

public class CustomListAdapter extends ContactsAdapter {

    public CustomListAdapter(ItemClickListener<ListItem<?>> listener, ContactData contact, boolean scrollCallEnabled, boolean hasFooter) {
        super(listener, contact, scrollCallEnabled, hasFooter);
    }

    @Override
    public ItemViewHolder<ContactEntry, ListItem<?>> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SUMMARY_HEADER, parent, false), 1.0);
        } else if (viewType == 1) {
            return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SUMMARY_ITEM, parent, false), 1.0);
        } else if (viewType != 2) {
            throw new IllegalArgumentException("Invalid view type.");
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
