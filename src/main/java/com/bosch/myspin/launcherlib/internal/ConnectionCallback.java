package com.bosch.myspin.launcherlib.internal;

/**
 * Hears whether the MySpinService could be started with the launcher's configuration.
 */
public interface ConnectionCallback {
    void onServiceStarted();

    void onServiceStartFailed(Exception cause);
}
