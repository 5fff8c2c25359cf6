/*
 * Gives the text an item is filed under when indexed alphabetically.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

public interface Labeled {

  String getLabel();
}
