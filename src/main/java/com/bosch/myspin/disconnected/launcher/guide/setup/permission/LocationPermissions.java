/*
 * Holds the fine and coarse location permissions as one array, so both can be passed together to a
 * request.
 */
package com.bosch.myspin.disconnected.launcher.guide.setup.permission;

import android.Manifest;

/**
 * The location permissions that Wi-Fi P2P needs.
 */
public final class LocationPermissions {

    public static final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationPermissions() {
    }
}
