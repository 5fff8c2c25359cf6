/*
 * Binds row i to item i of the held list and counts a null list as empty.
 */
package unnamed;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list: row i binds item i.
 */
public abstract class BaseListAdapter<T, U> extends BaseRecyclerAdapter<ArrayList<T>, T, U> {

    public BaseListAdapter(ItemClickListener<U> itemClickListener) {
        super(itemClickListener);
    }

    public void setItems(List<T> items) {
        // Copies the given list, so later changes by the caller don't reach the adapter; null
        // stays null.
        setItems(items == null ? null : new ArrayList<T>(items));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<T, U> holder, int position) {
        holder.bind(holder.itemView.getContext(), items.get(position), itemClickListener);
    }
}
