/*
 * Tracks the car session: favourites are kept as a set of package names in a private preferences
 * file, and the last launched or switched-to app is held in a static field. launchApp and
 * switchToApp need a live connection; they ask the launcher API to make the app active and only
 * then record it. stopApp and refresh clear the record, and the getters read it. getForegroundApp
 * hides the record while disconnected. Favourites can only be changed while no car is connected.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppItem;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.SessionManager;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppControlException;
import unnamed.AppLaunchException;
import unnamed.AppStateException;
import unnamed.AppSwitchException;
import unnamed.ConnectionStateException;
import unnamed.NoRegionException;

/**
 * The session with the car: the user's favourite apps and the app launched last.
 */
class AppLaunchOptions implements SessionManager {

    private static final String PREFS = "com.bosch.myspin.launcherlib.SESSION";
    private static final String FAVORITES = "favorites";
    /**
     * Static, so every instance of this class sees the same launched app. It is never persisted,
     * so it is lost when the process ends.
     */
    private static AppDescriptor activeApp;

    private final Context context;

    AppLaunchOptions(Context context) {
        // Keeps the application context, so a short-lived context passed in is not held.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public List<AppItem> getApps() {
        List<AppItem> apps = new ArrayList<>();
        try {
            // Each pending app becomes an AppItem that carries only its package name. If the app
            // list throws a RuntimeException midway, the apps collected up to that point are still
            // returned.
            for (AppDescriptor app : AppListManagerImpl.getInstance(context).getPendingApps()) {
                apps.add(app::getPackageName);
            }
        } catch (RuntimeException e) {
            // no apps without a whitelist
        }
        return apps;
    }

    @Override
    public List<AppItem> getFavorites() {
        List<AppItem> favorites = new ArrayList<>();
        // Reads the stored package names, getting an empty set when none were saved; each name
        // becomes a lambda AppItem returning it.
        for (String packageName : preferences().getStringSet(FAVORITES, new HashSet<>())) {
            favorites.add(() -> packageName);
        }
        return favorites;
    }

    @Override
    public void setFavorites(Set<AppItem> apps) throws ConnectionStateException {
        if (MySpinLauncherSDK.getInstance().isConnected()) {
            throw new ConnectionStateException("You must not set the favorites during an established connection!");
        }
        // Only package names are stored, so two items with the same package are saved once.
        Set<String> packageNames = new HashSet<>();
        for (AppItem app : apps) {
            packageNames.add(app.getPackageName());
        }
        // apply() updates the in-memory preferences at once, so a following getFavorites already
        // sees the new set while the disk write happens later.
        preferences().edit().putStringSet(FAVORITES, packageNames).apply();
    }

    @Override
    public void launchApp(AppDescriptor appDescriptor)
            throws NoRegionException, AppControlException, ConnectionStateException, AppLaunchException {
        if (!isRunning()) {
            throw new ConnectionStateException("There is no connection to a car.");
        }
        // Unlike switchToApp, launching also checks isLaunchable before the API is called.
        if (!appDescriptor.isLaunchable()) {
            throw new AppLaunchException(appDescriptor.getPackageName() + " can't be launched.");
        }
        MySpinLauncher.getInstance().getApi().setActiveApp(appDescriptor);
        // Recorded only after setActiveApp returns, so if the API throws, the previous active app
        // stays.
        activeApp = appDescriptor;
    }

    @Override
    public void switchToApp(AppDescriptor appDescriptor)
            throws NoRegionException, AppSwitchException, AppControlException, ConnectionStateException {
        if (!isRunning()) {
            throw new ConnectionStateException("There is no connection to a car.");
        }
        MySpinLauncher.getInstance().getApi().setActiveApp(appDescriptor);
        activeApp = appDescriptor;
    }

    @Override
    public void stopApp(AppDescriptor appDescriptor) throws NoRegionException, AppControlException, AppStateException {
        // Only the recorded app can be stopped, matched by package name. Stopping calls no API and
        // only forgets the app.
        if (activeApp == null || !activeApp.getPackageName().equals(appDescriptor.getPackageName())) {
            throw new AppStateException(appDescriptor.getPackageName() + " is not running.");
        }
        activeApp = null;
    }

    @Override
    public AppDescriptor getDefaultApp() throws AppStateException {
        if (activeApp == null) {
            throw new AppStateException("No app was launched.");
        }
        return activeApp;
    }

    @Override
    public boolean isRunning() {
        return MySpinLauncherSDK.getInstance().isConnected();
    }

    @Override
    public AppDescriptor getForegroundApp() {
        // Returns null while disconnected even though activeApp may still be set until refresh
        // runs.
        return isRunning() ? activeApp : null;
    }

    @Override
    public AppDescriptor getActiveAppDescriptor() {
        return activeApp;
    }

    @Override
    public void refresh() {
        // Clears the record only on disconnect; while connected it is left as is.
        if (!isRunning()) {
            activeApp = null;
        }
    }
}
