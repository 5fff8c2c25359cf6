package com.bosch.myspin.wlan;

/**
 * Keeps the screen on while a connection is being set up.
 */
public interface ConnectivityListener {

    void enableWakeLock2();

    void disableWakeLock2();
}
