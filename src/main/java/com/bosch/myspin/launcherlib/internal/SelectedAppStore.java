/*
 * Keeps only the chosen app's package name and, on each read, resolves it back to a descriptor
 * from the app list. A stored choice can therefore become unavailable when the list changes.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.LauncherApi;

import unnamed.AppUnavailableException;

/**
 * The default app the user chose, kept by its package name in the preferences.
 */
class SelectedAppStore implements LauncherApi.AppPreferences {

    private static final String PREFS = "com.bosch.myspin.launcherlib.SELECTED_APP";
    private static final String PACKAGE_NAME = "packageName";

    private final Context context;
    private final SharedPreferences preferences;

    SelectedAppStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public AppDescriptor getSelectedApp() throws AppUnavailableException {
        String packageName = preferences.getString(PACKAGE_NAME, null);
        // When nothing is stored, the result is null rather than an exception.
        if (packageName == null) {
            return null;
        }
        // Linear search by package name; the first match wins.
        for (AppDescriptor app : AppListManagerImpl.getInstance(context).getAllApps3()) {
            if (packageName.equals(app.getPackageName())) {
                return app;
            }
        }
        // Reached only when a name is stored but no app in the list has it.
        throw new AppUnavailableException(packageName + " isn't offered in the current region.");
    }

    @Override
    public void setSelectedApp(AppDescriptor app) {
        // Passing null to putString removes the key, so setSelectedApp(null) clears the choice and
        // getSelectedApp then returns null.
        preferences.edit().putString(PACKAGE_NAME, app == null ? null : app.getPackageName()).apply();
    }
}
