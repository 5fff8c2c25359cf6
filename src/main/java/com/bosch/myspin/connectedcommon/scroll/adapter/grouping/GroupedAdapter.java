/*
 * Adapts a flat list of labeled items to a RecyclerView while keeping them sorted into groups.
 * setItems wraps each item with its input position, IndexBuilder splits the wrapped items into
 * groups, and the groups are stored in the inherited items field. Reads then flatten the groups
 * again and sort by the saved position, so positions seen by the view follow the input order, not
 * the group order.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import unnamed.BaseRecyclerAdapter;
import unnamed.ItemClickListener;

public abstract class GroupedAdapter<T extends Labeled, U> extends BaseRecyclerAdapter<ArrayList<Group<T>>, T, U> {

  private final IndexBuilder<T> indexer;

  public GroupedAdapter(final ItemClickListener<U> itemClickListener) {
    super(itemClickListener);
    items = new ArrayList<>();
    indexer = new IndexBuilder<>();
  }

  public T getItem(final int position) {
    final List<T> items = getItems();
    return items.get(position);
  }

  /**
   * Rebuilt on every call: for input [B, A] the wrappers are (B,0) and (A,1), and sorting by
   * position gives [B, A] whatever order the groups hold them in.
   */
  public List<T> getItems() {
    final List<IndexedItem<T>> sortedItems = new ArrayList<>();
    for (final Group<T> r : items) {
      sortedItems.addAll(r.getEntries());
    }
    Collections.sort(sortedItems);
    final List<T> retVal = new ArrayList<>();
    for (final IndexedItem<T> item :sortedItems) {
      retVal.add(item.getItem());
    }
    return retVal;
  }

  /**
   * Returns the first group whose contains check accepts the item, or null when none does.
   */
  public Group<T> findGroup(final T item) {
    return items.stream().filter(new Predicate<Group<T>>() {
      @Override
      public boolean test(final Group<T> a) {
        return a.contains(item);
      }
    }).findFirst().orElse(null);
  }

  public final List<Group<T>> getGroups() {
    return (List<Group<T>>) items;
  }

  /**
   * Searches the flattened list, so the result is an input position, or -1 when the item is
   * absent.
   */
  public int indexOf2(final T item) {
    final int idx = getItems().indexOf(item);
    if (idx != -1) {
      return idx;
    }
    return -1;
  }

  @Override
  public void onGroupsChanged(final ArrayList<Group<T>> groups) {// nothing to do.
  }

  @Override
  public int getItemCount() {
    return getItems().size();
  }

  @Override
  public void onBindViewHolder(final ItemViewHolder<T, U> holder, final int position) {
    holder.bind(holder.itemView.getContext(), getItem(position), itemClickListener);
  }


  public void setItems(final List<T> items) {
    rebuild(items);
  }

  /**
   * Each item's index in the given list becomes its saved position, the value getItems later sorts
   * by.
   */
  protected void rebuild(final List<T> items) {
    this.items.clear();
    final List<IndexedItem<T>> indexedItems = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      indexedItems.add(new IndexedItem<>(items.get(i), i));
    }

    final List<Group<T>> newGroups = indexer.group(indexedItems);
    this.items.addAll(newGroups);
    changed = true;
    notifyDataSetChanged();
  }
}
