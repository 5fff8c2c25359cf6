package com.bosch.myspin.connectedcommon.scroll;

/**
 * A list row with several focusable parts, which tells and takes back the id of the part that
 * holds the focus.
 */
public interface InternalFocusHolder {

    long getInternalFocusId();

    void setInternalFocusId(long id);
}
