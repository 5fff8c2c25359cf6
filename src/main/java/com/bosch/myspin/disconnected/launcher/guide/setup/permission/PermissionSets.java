package com.bosch.myspin.disconnected.launcher.guide.setup.permission;

import android.Manifest;

/**
 * The runtime permissions the apps page asks for, by purpose.
 */
public final class PermissionSets {

    private PermissionSets() {
    }

    public static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_CONNECT};

    public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
}
