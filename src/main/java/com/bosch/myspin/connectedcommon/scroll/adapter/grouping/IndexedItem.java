/*
 * Wraps a labeled item with its position in the input list, so items can be regrouped by label and
 * later put back in input order.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import java.util.Objects;

public class IndexedItem<T extends Labeled> implements Comparable<IndexedItem<T>>, Labeled {

  private final T item;

  private final int position;

  public IndexedItem(final T item) {
    this(item, -1);
  }

  public IndexedItem(final T item, final int position) {
    this.item = item;
    this.position = position;
  }

  public final T getItem() {
    return item;
  }

  public int getPosition() {return position;}

  /**
   * Orders by position alone, while equals and hashCode look only at the wrapped item, so two
   * wrappers of equal items at positions 1 and 4 are equal yet compare as -1.
   */
  @Override
  public int compareTo(final IndexedItem<T> o) {
    if (position == o.getPosition()) {
      return 0;
    }

    return position < o.getPosition() ? -1 : 1;
  }

  @Override
  public String getLabel() {
    return item.getLabel();
  }

  @Override
  public boolean equals(final Object o) {

    if (this == o) {
      return true;
    }

    if (o == null || IndexedItem.class != o.getClass()) {
      return false;
    }
    final IndexedItem<T> that = (IndexedItem<T>) o;

    return item.equals(that.item);
  }

  @Override
  public int hashCode() {
    return Objects.hash(item);
  }

  @Override
  public String toString() {
    return "[" + position + "] '" + item.getLabel() + "'";
  }

}
