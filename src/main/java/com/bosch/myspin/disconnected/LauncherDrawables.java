package com.bosch.myspin.disconnected;

/** Resource ids of the drawables of the Bluetooth page. */
public final class LauncherDrawables {

    private LauncherDrawables() {
    }

    public static final int bluetoothIcon = R.drawable.ic_bluetooth;
}
