/*
 * On each reload, reads the current region's apps into a cached list, then puts the count into the
 * sticky header and the list into the list view. hasApps answers from that cached list.
 */
package com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.launcherlib.AppDescriptor;

import java.util.Collections;
import java.util.List;

import unnamed.AppComponents;
import unnamed.NoRegionException;

/**
 * Fills the apps list with the apps of the current region, read anew on each reload.
 */
public class AppsListController {

    private final AppsListHost host;
    private final StickyHeader header;
    private final OverlayListView listView;
    private List<AppDescriptor> apps = Collections.emptyList();

    public AppsListController(AppsListHost host, StickyHeader header, OverlayListView listView) {
        this.host = host;
        this.header = header;
        this.listView = listView;
    }

    public void reload() {
        // Without a context there are no resources for the count text, so nothing changes and the
        // previous list stays.
        if (host.getContext() == null) {
            return;
        }
        try {
            apps = AppComponents.getInstance().getInternalAppListManager().getAllApps3();
        } catch (NoRegionException e) {
            apps = Collections.emptyList();
        }
        header.setText(host.getContext().getResources().getQuantityString(R.plurals.apps_count, apps.size(), apps.size()));
        listView.setApps(apps);
    }

    public boolean hasApps() {
        return !apps.isEmpty();
    }
}
