/*
 * Narrows a grouped adapter to one selected group. While currentGroup is set, item lookup,
 * counting, index search and binding read that group's entries; otherwise each call goes to the
 * superclass. selectGroup sets or clears the selection and always notifies the RecyclerView, and
 * rebuild regroups the items and selects the same definition again. getAllItems and
 * getAllItemCount skip the selection and report the superclass's full items.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import android.util.Log;

import java.util.List;
import java.util.function.Predicate;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import unnamed.ItemClickListener;

public abstract class GroupingAdapter<T extends Labeled, U> extends GroupedAdapter<T, U> {

    protected Group<T> currentGroup;

    public GroupingAdapter(ItemClickListener<U> itemClickListener) {
        super(itemClickListener);
    }

    @Override
    public T getItem(final int position) {
        if (currentGroup != null) {
            return currentGroup.getEntries().get(position).getItem();
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public List<T> getItems() {
        if (currentGroup != null) {
            return currentGroup.getValues();
        } else {
            return super.getItems();
        }
    }

    @Override
    public int indexOf2(final T value) {
        if (currentGroup != null) {
            // Searches a freshly built value list, so the result is a position within the group,
            // or -1 when the value is not in it.
            return currentGroup.getValues().indexOf(value);
        } else {
            return super.indexOf2(value);
        }
    }

    @Override
    public int getItemCount() {
        if (currentGroup != null) {
            return currentGroup.getEntries().size();
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<T, U> holder, int position) {
        if (currentGroup != null) {
            holder.bind(holder.itemView.getContext(), currentGroup.getEntries().get(position).getItem(), itemClickListener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Build new grouping and select the current group again.
     *
     * @param items items to group
     */
    @Override
    public void rebuild(List<T> items) {
        super.rebuild(items);
        // Rebuilding creates new Group objects, so the selection is looked up again by its
        // definition: an empty stand-in makes selectGroup look it up.
        if (currentGroup != null) {
            currentGroup = new Group<>(currentGroup.getDefinition());
            selectGroup(currentGroup.getDefinition());
        }
    }

    /**
     * Select a new group.
     * Pass null to reset group selection.
     *
     * @param definition which should be selected
     * @return true if the selection was reset or a matching group was found and selected.
     */
    public boolean selectGroup(final GroupDefinition definition) {
        boolean needsRebuild = true;
        if (definition == null && currentGroup != null) currentGroup = null;
        else if (definition != null) {
            // The definition is compared by reference first, so an equal but distinct definition
            // object, or an empty current group, forces a search through getGroups using equals.
            if (currentGroup == null || currentGroup.getDefinition() != definition || currentGroup.isEmpty()) {
                currentGroup = getGroups().stream().filter(new Predicate<Group<T>>() {
                    @Override
                    public boolean test(final Group<T> group) {
                        return group.getDefinition().equals(definition);
                    }
                }).findFirst().orElse(null);

                // When no group matches, an empty group with the requested definition is kept, so
                // the adapter shows no items instead of all of them.
                if (currentGroup == null) {
                    needsRebuild = false;
                    Log.w("MS:Grouping", "Group '" + definition + "' couldn't be found");
                    currentGroup = new Group<>(definition);
                } else if (specialLabels.isEmpty()) {
                    needsRebuild = false;
                }
            } else {
                needsRebuild = false;
            }
        } else {
            needsRebuild = false;
        }
        // Notifies on every call, including when the selection did not change.
        notifyDataSetChanged();
        return needsRebuild;
    }

    public List<T> getAllItems() {
        return super.getItems();
    }

    /**
     * Counts by building the superclass's item list, ignoring the current group.
     */
    public int getAllItemCount() {
        return super.getItems().size();
    }
}
