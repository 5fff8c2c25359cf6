/*
 * Asks the launcher library's app repository to reload the app list and logs the result it
 * reports. Without a region the call throws NoRegionException, and only an info line is logged.
 */
package com.bosch.myspin.disconnected;

import android.util.Log;

import com.bosch.myspin.disconnected.launcher.notification.ScheduledCloudUpdateService;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import unnamed.NoRegionException;

/**
 * The scheduled update of the app whitelist from the cloud.
 */
class AppListUpdateTask extends ScheduledCloudUpdateService.CloudUpdateTask {

    /**
     * Ordinal among the scheduled cloud update tasks; NewsUpdateTask uses 1.
     */
    static final int TASK_ORDINAL = 0;

    @Override
    public void run() {
        try {
            MySpinLauncher.getInstance().getApi().getAppRepository()
                    .loadApps(result -> Log.i("AppListUpdate", "Whitelist update: " + result));
        } catch (NoRegionException e) {
            Log.i("AppListUpdate", "No whitelist update without a region");
        }
    }
}
