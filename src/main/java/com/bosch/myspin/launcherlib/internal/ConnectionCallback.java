package com.bosch.myspin.launcherlib.internal;

/**
 * Hears whether the mySPIN service could be started with the launcher's configuration.
 */
public interface ConnectionCallback {
    void onServiceStarted();

    void onServiceStartFailed(Exception cause);
}
