/*
 * Builds launch intents from the PackageManager: a package's launcher intent, or an ACTION_MAIN
 * intent for the activity of this package whose meta-data marks it as the start of the given
 * virtual app. Both kinds carry FLAG_ACTIVITY_NEW_TASK, and each method returns null when nothing
 * matches.
 */
package com.bosch.myspin.serverimpl.whitelist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bosch.myspin.serverimpl.service.LaunchIntentProvider;

/**
 * Launch intents from the package manager: an app's launcher activity, or the activity of this
 * package that starts a virtual app.
 */
public class PackageLaunchIntentProvider implements LaunchIntentProvider {

    private final PackageManager packageManager;
    private final String ownPackageName;

    public PackageLaunchIntentProvider(PackageManager packageManager, String ownPackageName) {
        this.packageManager = packageManager;
        this.ownPackageName = ownPackageName;
    }

    @Override
    public Intent getLaunchIntent(String packageName) {
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a context that is not an activity; a
            // null result is passed through unchanged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public Intent getVirtualAppLaunchIntent(String virtualAppId) {
        // Searches only this package's own activities, and builds a new Whitelists on every call.
        ComponentName activity = new Whitelists(packageManager, ownPackageName).findActivity(ownPackageName, virtualAppId);
        if (activity == null) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN).setComponent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
