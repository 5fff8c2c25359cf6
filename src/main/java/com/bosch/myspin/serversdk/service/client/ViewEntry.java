package com.bosch.myspin.serversdk.service.client;

import android.view.View;

/**
 * One view of the app shown on the head unit: an activity's, a dialog's or a keyboard's, and
 * whether it is drawn scaled by the UI scaling factor.
 */
public class ViewEntry {

    private final ViewType type;
    private final View view;
    private final boolean scaled;

    public ViewEntry(ViewType type, View view, boolean scaled) {
        this.type = type;
        this.view = view;
        this.scaled = scaled;
    }

    public ViewType getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public boolean isScaled() {
        return scaled;
    }
}
