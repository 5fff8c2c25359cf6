package unnamed;

import android.support.v7.widget.RecyclerView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the car-list adapters: holds the data of type D, whose rows are bound as T by
 * {@link ItemViewHolder}s, and hands clicked values of type U to the listener.
 */
public abstract class BaseRecyclerAdapter<D, T, U> extends RecyclerView.Adapter<ItemViewHolder<T, U>> {

    protected ItemClickListener<U> itemClickListener;

    protected D items;

    /**
     * Set when new data arrived; subclasses clear it once they have taken it over.
     */
    protected boolean changed;

    /**
     * Labels of the special group; empty while no special group is in use.
     */
    protected final List<String> specialLabels = new ArrayList<>();

    public BaseRecyclerAdapter(ItemClickListener<U> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(D items) {
        this.items = items;
        changed = true;
        onGroupsChanged(items);
        notifyDataSetChanged();
    }

    /**
     * Called after new data was set.
     */
    public void onGroupsChanged(D items) {
    }
}
