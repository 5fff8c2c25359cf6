/*
 * Declares control of the apps in a session: listing apps and favorites, launching, switching to
 * and stopping an app given by its AppDescriptor, and reading the default, foreground and active
 * app. Most control calls declare checked exceptions such as NoRegionException and
 * ConnectionStateException, which callers must handle.
 */
package com.bosch.myspin.launcherlib;

import java.util.List;
import java.util.Set;

import unnamed.AppControlException;
import unnamed.AppLaunchException;
import unnamed.AppStateException;
import unnamed.AppSwitchException;
import unnamed.ConnectionStateException;
import unnamed.NoRegionException;

public interface SessionManager {

    List<AppItem> getApps();

    List<AppItem> getFavorites();

    /**
     * Because it takes a Set, AppItems that are equal collapse into one favorite; the call can
     * fail with ConnectionStateException.
     */
    void setFavorites(Set<AppItem> apps) throws ConnectionStateException;

    void launchApp(AppDescriptor appDescriptor) throws NoRegionException, AppControlException, ConnectionStateException, AppLaunchException;

    void switchToApp(AppDescriptor appDescriptor) throws NoRegionException, AppSwitchException, AppControlException, ConnectionStateException;

    /**
     * Unlike launchApp and switchToApp, this declares AppStateException but not
     * ConnectionStateException.
     */
    void stopApp(AppDescriptor appDescriptor) throws NoRegionException, AppControlException, AppStateException;

    AppDescriptor getDefaultApp() throws AppStateException;

    boolean isRunning();

    AppDescriptor getForegroundApp();

    AppDescriptor getActiveAppDescriptor();

    void refresh();
}
