package com.bosch.myspin.wlan;

/**
 * Watches the connectivity states a page shows: the screen stays on while Bluetooth and then the
 * Wi-Fi are being connected, and may go off in every other state.
 */
public class ConnectivityMonitor {

    private final ConnectivityListener listener;
    private boolean wakeLockEnabled;

    public ConnectivityMonitor(ConnectivityListener listener) {
        this.listener = listener;
    }

    public void update(ConnectivityState state) {
        boolean connecting = state == ConnectivityState.BT_CONNECTING || state == ConnectivityState.BT_CONNECTED;
        if (connecting && !wakeLockEnabled) {
            wakeLockEnabled = true;
            listener.enableWakeLock2();
        } else if (!connecting && wakeLockEnabled) {
            stop();
        }
    }

    public void stop() {
        wakeLockEnabled = false;
        listener.disableWakeLock2();
    }
}
