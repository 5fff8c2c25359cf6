/*
 * Shows addresses in a RecyclerView, one text row each, and hands a tapped row's address to the
 * click listener given to the constructor. Each row's text comes from
 * NavigationUtils.formatAddress, which leaves out the last address line when dropLastLine is set.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.maps.NavigationUtils;

import java.util.ArrayList;

/**
 * A list of addresses to choose from, the street set apart from the rest.
 */
public class AddressListAdapter extends BaseRecyclerAdapter<ArrayList<Address>, Address, Address> {

    private final boolean dropLastLine;

    /**
     * @param dropLastLine whether the last address line (the country) is left out
     */
    public AddressListAdapter(ItemClickListener<Address> listener, boolean dropLastLine) {
        super(listener);
        this.dropLastLine = dropLastLine;
    }

    @Override
    public ItemViewHolder<Address, Address> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maps_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Address, Address> holder, int position) {
        // Hands the adapter's listener to every bind, so a recycled holder reports to the current
        // listener.
        holder.bind(holder.itemView.getContext(), items.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    private final class AddressHolder extends ItemViewHolder<Address, Address> {
        private final TextView textView;
        private Address address;

        AddressHolder(View view) {
            super(view);
            // The inflated layout's root must itself be a TextView, since it is cast directly.
            textView = (TextView) view;
            view.setFocusable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(Context context, Address data, ItemClickListener<Address> listener) {
            // Keeps the listener in itemContext and the bound address, so that onClick can report
            // it later.
            itemContext = listener;
            address = data;
            textView.setText(NavigationUtils.formatAddress(context, data, dropLastLine, true));
        }

        @Override
        public void onClick(View view) {
            // A click with no listener bound does nothing.
            if (itemContext != null) {
                itemContext.onItemClick(address);
            }
        }
    }
}
