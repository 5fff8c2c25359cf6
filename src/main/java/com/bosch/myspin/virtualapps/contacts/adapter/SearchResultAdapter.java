/*
 * Shows search entries as single-line rows, with one given entry drawn as a header. Both view
 * types use SearchResultHolder on different layouts; it shows the entry's query and reports the
 * entry itself when clicked.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.common.search.SearchAdapter;
import com.bosch.myspin.virtualapps.common.search.SearchEntry;

import unnamed.BidiFormatter2;
import unnamed.DisplayScale;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class SearchResultAdapter extends SearchAdapter {
    private final SearchEntry headerItem;

    public SearchResultAdapter(ItemClickListener<SearchEntry> listener, SearchEntry headerItem) {
        super(listener);
        this.headerItem = headerItem;
    }

    @Override
    public ItemViewHolder<SearchEntry, SearchEntry> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new SearchResultHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SEARCH_RESULT, parent, false));
            case 1:
                return new SearchResultHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SEARCH_HEADER, parent, false));
            default:
                throw new IllegalArgumentException("Invalid view type.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is by reference, so only the exact headerItem instance gets the header
        // layout (type 1). An equal copy of it is drawn as a normal result.
        if (items.get(position) == headerItem) {
            return 1;
        }
        return 0;
    }

    private static class SearchResultHolder extends ItemViewHolder<SearchEntry, SearchEntry> {
        private final TextView titleView;
        private SearchEntry item;

        private SearchResultHolder(View view) {
            super(view);
            view.setId(View.generateViewId());
            float scale = DisplayScale.getScale();
            view.getLayoutParams().height = (int)scale;
            view.setFocusable(true);
            // The listener is attached before any bind, so onClick checks itemContext for null.
            view.setOnClickListener(this);

            titleView = view.findViewById(ViewIds.SEARCH_TITLE);
        }

        @Override
        public void bind(Context context, SearchEntry item, ItemClickListener<SearchEntry> listener) {
            this.itemContext = listener;
            this.item = item;
            BidiFormatter2 bidi = BidiFormatter2.getInstance();
            titleView.setText(bidi.unicodeWrapString(item.getQuery()));
        }

        @Override
        public void onClick(View view) {
            if (itemContext != null) {
                itemContext.onItemClick(item);
            }
        }
    }
}
