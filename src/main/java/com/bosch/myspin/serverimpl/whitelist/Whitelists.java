package com.bosch.myspin.serverimpl.whitelist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the apps that can be shown on the head unit: installed apps with a launcher activity, and
 * the activities of this package that start its virtual apps (marked by the meta-data
 * com.bosch.myspin.virtualapp.identifier and com.bosch.myspin.virtualapp.start_app_identifier).
 */
public class Whitelists {

    private final PackageManager packageManager;
    private final String ownPackageName;

    public Whitelists(PackageManager packageManager, String ownPackageName) {
        this.packageManager = packageManager;
        this.ownPackageName = ownPackageName;
    }

    /**
     * @return the packages of the installed apps with a launcher activity.
     */
    public Set<String> getWhitelistedPackageNames() {
        Set<String> packages = new HashSet<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(launcher, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /**
     * @param packageName  the app's package
     * @param virtualAppId a virtual app's identifier, or null for the app's launcher activity
     * @return the activity, null if there is none
     */
    public ComponentName findActivity(String packageName, String virtualAppId) {
        if (packageName == null) {
            return null;
        }
        if (virtualAppId == null) {
            Intent launch = packageManager.getLaunchIntentForPackage(packageName);
            return launch == null ? null : launch.getComponent();
        }
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.metaData != null
                            && virtualAppId.equals(activity.metaData.getString("com.bosch.myspin.virtualapp.identifier"))
                            && activity.metaData.getBoolean("com.bosch.myspin.virtualapp.start_app_identifier")) {
                        return new ComponentName(packageName, activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    public String getOwnPackageName() {
        return ownPackageName;
    }
}
