/*
 * Turns a click on a row of the inherited region list into a call to the registered listener with
 * that row's region.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.view.View;
import android.widget.AdapterView;

import com.bosch.myspin.disconnected.launcher.RegionListFragment;

/**
 * The region list of the region modal: a click hands the region to the listener.
 */
public class RegionSelectionFragment extends RegionListFragment {

    private OnRegionSelectedListener onRegionSelectedListener;

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.onRegionSelectedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegionItem item = regionAdapter.getItem(position);
        // A click is dropped when the position has no item or no listener has been set yet.
        if (item != null && onRegionSelectedListener != null) {
            onRegionSelectedListener.onRegionSelected(item.getRegion());
        }
    }
}
