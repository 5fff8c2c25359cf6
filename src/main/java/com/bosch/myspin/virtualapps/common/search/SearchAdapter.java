package com.bosch.myspin.virtualapps.common.search;

import java.util.ArrayList;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import unnamed.BaseRecyclerAdapter;
import unnamed.ItemClickListener;

public abstract class SearchAdapter extends BaseRecyclerAdapter<ArrayList<SearchEntry>, SearchEntry, SearchEntry> {
    public SearchAdapter(final ItemClickListener<SearchEntry> itemClickListener) {
        super(itemClickListener);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<SearchEntry, SearchEntry> holder, final int position) {
        holder.bind(holder.itemView.getContext(), this.items.get(position), this.itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public long getItemId(final int position) {
        if (this.items != null) {
            // The digits of the stable id and the position are joined, e.g. stable id 123 at
            // position 4 gives 1234, and -123 gives -1234.
            String id = "" + this.items.get(position).getStableId() + position;
            return Long.parseLong(id);
        } else {
            return -1L;
        }
    }
}
