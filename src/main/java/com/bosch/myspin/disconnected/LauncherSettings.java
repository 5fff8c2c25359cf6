package com.bosch.myspin.disconnected;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the launcher learned about the phone's connection to the car.
 */
public final class LauncherSettings {

    private static final String PREFS = "com.bosch.myspin.LAUNCHER_SETTINGS";
    private static final String BLUETOOTH_CONNECTED = "bluetoothConnected";

    private final SharedPreferences preferences;

    private LauncherSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static LauncherSettings getInstance(Context context) {
        return new LauncherSettings(context);
    }

    /**
     * @param connected whether the phone has been connected to the car by Bluetooth
     */
    public void setBluetoothConnected(boolean connected) {
        preferences.edit().putBoolean(BLUETOOTH_CONNECTED, connected).apply();
    }

    public boolean isBluetoothConnected() {
        return preferences.getBoolean(BLUETOOTH_CONNECTED, false);
    }
}
