/*
 * Packs the launcher's settings into a Bundle and the app entries into WhitelistApp objects, then
 * hands both to the service over IMySpinInitInterface. initialize sets the system services shared
 * by every later start; if it has not run, that extra is left out.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMySpinInitInterface;

/**
 * Starts the bound MySpinService with the launcher's configuration: the apps it may show, the
 * car keyboards, the block screen and the lock screen.
 */
final class ServiceLauncher {

    private static String[] systemServices;

    private ServiceLauncher() {
    }

    /**
     * Stores the array in a static field that every later start reads.
     */
    static void initialize(String[] services) {
        systemServices = services;
    }

    /**
     * @param callback told about the start, if not null
     */
    static void start(IMySpinInitInterface service, Context context, List<AppEntry> apps,
                      BlockScreenConfig blockScreenConfig, boolean showLockScreen,
                      ConnectionCallback callback) throws RemoteException {
        final Bundle extras = new Bundle();
        extras.putStringArrayList("com.bosch.myspin.EXTRA_ALLOWED_KEYBOARDS",
                new ArrayList<>(SettingsManager.getInstance(context).getActiveKeyboards()));
        // A null config leaves the block screen on; only a config whose enabled is false turns it
        // off.
        extras.putBoolean("com.bosch.myspin.EXTRA_BLOCK_SCREEN_ENABLED",
                blockScreenConfig == null || blockScreenConfig.isEnabled());
        extras.putBoolean("com.bosch.myspin.EXTRA_SHOW_LOCK_SCREEN", showLockScreen);
        if (systemServices != null) {
            extras.putStringArray("com.bosch.myspin.EXTRA_SYSTEM_SERVICES", systemServices);
        }
        final List<WhitelistApp> whitelist = new ArrayList<>();
        for (AppEntry app : apps) {
            // Copies each entry's package name, virtual flag and name.
            whitelist.add(new WhitelistApp(app.getPackageName(), app.isVirtual(), app.getName(), 0));
        }
        try {
            // Apps are added before the service starts, and the callback hears of success only
            // after both calls have returned.
            service.addWhitelistedApps(whitelist);
            service.startMySpinService(extras);
            if (callback != null) {
                callback.onServiceStarted();
            }
        } catch (RemoteException e) {
            // Only RemoteException reaches the callback; it is reported and then rethrown, so the
            // caller still sees it. Other exceptions pass through unreported.
            if (callback != null) {
                callback.onServiceStartFailed(e);
            }
            throw e;
        }
    }
}
