package com.bosch.myspin.serversdk.vehicledata;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import unnamed.Logger;

/**
 * Checks the location permissions depending on the app state.
 */
public class LocationPermissionChecker {
    private static final Logger.LogCategory logTag = Logger.LogCategory.VehicleData;

    private final Context context;

    public LocationPermissionChecker(final Context context) {
        this.context = context;
    }

    /**
     * Checks whether background location permission is granted at runtime.
     *
     * @return true if the permission is granted, false otherwise
     */
    private boolean hasBackgroundLocationPermission() {
        final boolean result = context.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
        Logger.logInfo(logTag, "LocationPermissionChecker/getRuntimeBackgroundLocationPermission: " + result);
        return result;
    }

    /**
     * Checks whether fine location permission is granted at runtime.
     *
     * @return true if the permission is granted, false otherwise
     */
    private boolean hasFineLocationPermission() {
        final boolean result = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Logger.logInfo(logTag, "LocationPermissionChecker/getRuntimeLocationPermission: " + result);
        return result;
    }

    /**
     * Checks with which permissions the app is allowed to request the location.
     * <p>
     * If the app is running a <b>foreground activity</b> or a <b>foreground</b> service, the
     * 'ACCESS_FINE_LOCATION' permission is sufficient. Otherwise the 'ACCESS_BACKGROUND_LOCATION'
     * permission is required.
     *
     * @return true if the permission required for the current app state is granted
     */
    private boolean hasLocationPermission() {
        // A visible process or a foreground service both count as foreground use. Only when
        // neither holds must the stricter background permission be granted.
        if (isAppInForeground()) {
            return hasFineLocationPermission();
        }
        // ACCESS_BACKGROUND_LOCATION permission is needed for background only
        if (isForegroundServiceRunning()) {
            return hasFineLocationPermission();
        }
        return hasBackgroundLocationPermission();
    }

    /**
     * Checks if a process of this app is currently running with foreground importance.
     */
    private boolean isAppInForeground() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If no ActivityManager is available, the result is false, so the caller falls back to
        // requiring background permission.
        if (manager != null) {
            final List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
            // A null process list is treated as "not in foreground" rather than failing.
            if (infoList == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (final ActivityManager.RunningAppProcessInfo info : infoList) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Only the main process counts, because the process name must equal the
                    // package name exactly. Processes named with a suffix, such as "pkg:remote",
                    // never match.
                    if (info.processName.equals(packageName)) {
                        Logger.logInfo(logTag, "LocationPermissionChecker/isAppInForeground: true");
                        return true;
                    }
                }
            }
            Logger.logInfo(logTag, "LocationPermissionChecker/isAppInForeground: false");
        }
        return false;
    }

    /**
     * Checks if the app is running in the foreground as a service.
     */
    private boolean isForegroundServiceRunning() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            //noinspection deprecation
            for (final ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (context.getPackageName().equals(serviceInfo.service.getPackageName())) {
                    if (serviceInfo.foreground) {
                        Logger.logInfo(logTag, "LocationPermissionChecker/isServiceRunningInForeground: Foreground service: " + serviceInfo.service.flattenToShortString());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if an appropriate location permission is granted (depending on API level).
     *
     * @return true if the permission is granted, false otherwise
     */
    boolean checkLocationPermission() {
        // ACCESS_BACKGROUND_LOCATION exists only from Android Q (API 29). Below that, a granted
        // fine location permission covers background use too, so only that permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return hasLocationPermission();
        }
        return hasFineLocationPermission();
    }
}
