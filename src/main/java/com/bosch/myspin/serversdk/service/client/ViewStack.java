package com.bosch.myspin.serversdk.service.client;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the app shown on the head unit, bottom to top; touches from the head unit go to
 * the topmost one that is shown.
 */
public class ViewStack {

    private final List<ViewEntry> views = new ArrayList<>();

    public void push(ViewEntry entry) {
        views.add(entry);
    }

    public void remove(View view) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getView() == view) {
                views.remove(i);
            }
        }
    }

    public List<ViewEntry> getViews() {
        return views;
    }

    /**
     * @return the index of the topmost view that is shown, or -1
     */
    public int findVisibleIndex() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getView().isShown()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the topmost view that is shown, or null
     */
    public ViewEntry getActiveEntry() {
        int index = findVisibleIndex();
        return index < 0 ? null : views.get(index);
    }
}
