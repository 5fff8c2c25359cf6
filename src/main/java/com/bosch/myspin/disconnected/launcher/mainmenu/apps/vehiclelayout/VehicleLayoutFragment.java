/*
 * Shows a fixed vehicle drawing and, once registered as the scroll listener of an apps list,
 * reports whether that list sits at its very top. The listener hears only changes of that state,
 * not every scroll.
 */
package com.bosch.myspin.disconnected.launcher.mainmenu.apps.vehiclelayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist.OverlayListView;

/**
 * The vehicle picture above the apps list. It tells its listener when scrolling the list moves
 * the picture out of or into the front.
 */
public class VehicleLayoutFragment extends Fragment implements AbsListView.OnScrollListener {

    private VehicleLayoutListener listener;
    /**
     * Starts true, matching a list that has not been scrolled yet.
     */
    private boolean foreground = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView picture = new ImageView(getContext());
        picture.setImageResource(R.drawable.vehicle_layout);
        return picture;
    }

    public void setVehicleLayoutListener(VehicleLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any scroll listener the list had, since a list view holds only one.
     */
    public void setOverlayListView(OverlayListView listView) {
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Item 0 must be first with its top edge not above the list: item 0 first with its top at
        // -12 counts as scrolled away. An empty list counts as at the top.
        boolean atTop = firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= 0);
        if (atTop != foreground) {
            foreground = atTop;
            if (listener != null) {
                listener.onVisibilityChanged(foreground);
            }
        }
    }
}
