/*
 * Declares the app catalogue. loadApps delivers its result to an AppListCallback, and registered
 * AppEventListeners are told of UPDATE or INSTALLATION_STATE events. The list getters return views
 * of all apps or of installed, running, pending or updatable ones, or of apps filtered by
 * capability.
 */
package com.bosch.myspin.launcherlib;

import java.util.List;
import java.util.Set;

public interface AppRepository {
    enum AppEvent {
        UPDATE,
        INSTALLATION_STATE
    }

    interface AppEventListener {
        void onAppEvent(AppEvent event);
    }

    void addEventListener(AppEventListener eventListener);

    void removeEventListener(AppEventListener eventListener);

    interface AppListCallback {
        void onAppsLoaded(AppListResult appListResult);
    }

    /**
     * The method returns nothing, so callers get the loaded list only through the callback's
     * AppListResult.
     */
    void loadApps(AppListCallback appListCallback);

    Set<AppMetadata> getCapabilities();

    List<AppDescriptor> getAllApps2();

    List<AppDescriptor> getInstalledApps2();

    /**
     * @param capabilities Capabilities the apps must have
     */
    List<AppDescriptor> getAppsByCapabilities(Set<AppMetadata> capabilities);

    List<AppDescriptor> getRunningApps();

    List<AppDescriptor> getPendingApps();

    List<AppDescriptor> getUpdatableApps();

    AppDescriptor getCurrentApp();
}
