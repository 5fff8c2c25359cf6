package com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist;

import android.content.Context;

/**
 * The page that shows the apps list.
 */
public interface AppsListHost {

    Context getContext();
}
