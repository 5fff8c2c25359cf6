package unnamed;

import android.support.v7.widget.RecyclerView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Group;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupingAdapter;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Labeled;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of a grouping list: one row per group of the wrapped adapter (the browser), which
 * hands the clicked group's definition on. Each time the browser's data changes, the groups are
 * taken over again, rebuilt by the subclass and published.
 *
 * @param <T> the items of the browser
 * @param <A> the wrapped grouping adapter
 */
public abstract class BaseGroupAdapter<T extends Labeled, A extends GroupingAdapter<T, ?>>
        extends BaseRecyclerAdapter<ArrayList<Group<T>>, Group<T>, GroupDefinition> {

    /**
     * Shown the group index (true) or the browser's plain list (false).
     */
    public interface ViewBinder {
        void onGroupingChanged(boolean grouped);
    }

    protected final A browser;
    private final ViewBinder viewBinder;
    /**
     * Set by subclasses to hold back the rebuild of the groups.
     */
    protected boolean suppressUpdates;
    /**
     * A first row ahead of the groups is shown.
     */
    protected boolean hasHeaderItem;
    /**
     * Number of letter groups shown.
     */
    protected int bucketGroupCount;

    public BaseGroupAdapter(A browser, ItemClickListener<GroupDefinition> itemClickListener, ViewBinder viewBinder) {
        super(itemClickListener);
        this.browser = browser;
        this.viewBinder = viewBinder;
        items = new ArrayList<>();
        browser.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setGroups(BaseGroupAdapter.this.browser.getGroups());
            }
        });
    }

    /**
     * Take the given groups over and rebuild.
     */
    public void setGroups(List<Group<T>> groups) {
        items.clear();
        items.addAll(groups);
        resetGroups();
        buildGroups();
    }

    /**
     * Called after new groups were taken over; subclasses add their first row again.
     */
    protected void resetGroups() {
    }

    /**
     * Subclasses drop the groups not to be shown and count the letter groups, then publish the
     * result with {@link #applyGroups()}.
     */
    protected void buildGroups() {
        changed = true;
    }

    /**
     * Show the groups and tell the view whether the index is worth showing: with a first row or
     * more than one letter group.
     */
    protected void applyGroups() {
        notifyDataSetChanged();
        if (viewBinder != null) {
            viewBinder.onGroupingChanged(hasHeaderItem || bucketGroupCount > 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Group<T>, GroupDefinition> holder, int position) {
        holder.bind(holder.itemView.getContext(), items.get(position), itemClickListener);
    }
}
