/*
 * Holds the items of one index group together with the GroupDefinition that names it. Each item is
 * kept wrapped in an IndexedItem in an internal list that is filled at construction. Callers read
 * the wrapped entries directly or get a fresh list of unwrapped values, and the title comes from
 * the definition. Equality and hashing use only the definition, so two groups with different items
 * but equal definitions are equal.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Group<T extends Labeled> {

    private final GroupDefinition definition;

    public final GroupDefinition getDefinition() {
        return definition;
    }

    /**
     * Builds a new list on each call, so changes to the result do not reach the group.
     */
    public final List<T> getValues() {
        ArrayList<T> values = new ArrayList<>();
        for (final IndexedItem<T> entry : entries) {
            values.add(entry.getItem());
        }
        return values;
    }

    public final String getTitle() {
        return definition.getTitle();
    }

    /**
     * Returns the internal list itself, not a copy, so a caller that modifies it changes this
     * group's contents.
     */
    public final List<IndexedItem<T>> getEntries() {
        return entries;
    }

    private final List<IndexedItem<T>> entries = new ArrayList<>();

    /**
     * Initialize group from bucket.
     *
     * @param bucketLabels label of the bucket
     */
    public Group(String bucketLabels) {
        this(new ArrayList<String>() {
            {
                add(bucketLabels);
            }
        }, new ArrayList<>());
    }

    public Group(String bucketLabels, List<IndexedItem<T>> entries) {
        this(new ArrayList<String>() {
            {
                add(bucketLabels);
            }
        }, entries);
    }

    public Group(List<String> bucketLabels) {
        this(bucketLabels, new ArrayList());
    }

    public Group(List<String> bucketLabels, List<IndexedItem<T>> entries) {
        this(GroupDefinition.ofBuckets(bucketLabels), entries);
    }

    public Group(GroupDefinition definition) {
        this(definition, new ArrayList<>());
    }

    public Group(GroupDefinition definition, List<IndexedItem<T>> entries) {
        this.definition = definition;
        // Copies the given entries into the group's own list, so later changes to the caller's
        // list are not seen here.
        this.entries.addAll(entries);
    }

    /**
     * Wraps the value in a new IndexedItem, so the result depends on IndexedItem's equality rather
     * than on identity.
     */
    public boolean contains(T value) {
        return entries.contains(new IndexedItem<>(value));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Group.class != obj.getClass())
            return false;

        final Group<?> group = (Group<?>) obj;
        return definition.equals(group.definition);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hash(definition);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(definition.toString());
        builder.append(": {");
        // The flag is set after the first entry, so separators go only between entries: a
        // definition "A" with entries printing as x and y gives ["A" ('A'): {x, y}].
        boolean first = false;
        for (IndexedItem<T> entry : entries) {
            if (first) {
                builder.append(", ");
            } else {
                first = true;
            }
            builder.append(entry.toString());
        }
        builder.append("}]");
        return builder.toString();
    }
}
