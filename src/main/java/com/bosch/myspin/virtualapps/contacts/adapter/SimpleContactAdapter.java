/*
 * Shows a flat list of contacts with no header or grouping. Every position reuses
 * ContactListAdapter.ContactViewHolder, so rows load their photo and report the contact id on
 * click the same way as in the grouped list.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import unnamed.BaseListAdapter;
import unnamed.ContactData;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;

public class SimpleContactAdapter extends BaseListAdapter<ContactData, Long> {

    public SimpleContactAdapter(ItemClickListener<Long> listener) {
        super(listener);
    }

    @Override
    public ItemViewHolder<ContactData, Long> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactListAdapter.ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.CONTACT_ROW, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the contact id, the same value ContactListAdapter uses for its contact
        // rows.
        return items.get(position).getContactId();
    }
}
