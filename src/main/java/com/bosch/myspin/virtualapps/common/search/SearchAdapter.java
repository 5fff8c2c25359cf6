/*
 * Binds search entries from the items list to view holders and derives each item id from its entry
 * and its position.
 */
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
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public long getItemId(final int position) {
        // Example: stable id 5 at position 3 gives (5 << 32) | 3 = 21474836483, so equal queries
        // at different positions still get distinct ids.
        if (this.items != null) {
            // The stable id fills the high 32 bits and the position the low 32 bits.
            return (this.items.get(position).getStableId() << 32) | position;
        } else {
            // -1 is returned while no list has been set.
            return -1L;
        }
    }
}
