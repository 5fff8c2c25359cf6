/*
 * A list view that shows apps as icon-and-label rows and toggles two companion views with its
 * content. setup hands in the row layout, the header and the vehicle picture, and must run before
 * setApps, which reads all three. Each setApps call puts a fresh adapter over the given apps. It
 * then hides the header and picture when the list is empty and shows them otherwise, and finally
 * tells the listener, if one is set.
 */
package com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.launcherlib.AppDescriptor;

import java.util.List;

import unnamed.AppIconLoader;

/**
 * The apps list that lies over the vehicle picture, below its sticky header. Each row shows an
 * app's icon and label.
 */
public class OverlayListView extends ListView {

    /** Hears that the list shows new content. */
    public interface Listener {
        /**
         * Called after the adapter and the visibility of the header and picture have been updated.
         */
        void onRefresh();
    }

    /**
     * Row layout for each app; it must contain the app_list_title text and the app_list_icon image
     * that getView fills.
     */
    private int itemLayout;
    private StickyHeader header;
    private ImageView carBackground;
    private Listener listener;

    public OverlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int itemLayout, StickyHeader header, ImageView carBackground) {
        this.itemLayout = itemLayout;
        this.header = header;
        this.carBackground = carBackground;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void setApps(List<AppDescriptor> apps) {
        setAdapter(new ArrayAdapter<AppDescriptor>(getContext(), itemLayout, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, so a row is inflated only when
                // none can be recycled.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
                AppDescriptor app = getItem(position);
                ((TextView) row.findViewById(R.id.app_list_title)).setText(app.getLabel());
                ((ImageView) row.findViewById(R.id.app_list_icon)).setImageDrawable(
                        AppIconLoader.getAppIcon(app, getContext()));
                return row;
            }
        });
        header.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
        carBackground.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
