package com.bosch.myspin.disconnected;

/** Resource ids of the layouts of the Bluetooth page. */
public final class LauncherLayouts {

    private LauncherLayouts() {
    }

    public static final int bluetoothPage = R.layout.bluetooth_page;
}
