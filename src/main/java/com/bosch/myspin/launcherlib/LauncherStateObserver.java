package com.bosch.myspin.launcherlib;

/**
 * Registered with LauncherApi.addStateListener and removed with removeStateListener.
 */
public interface LauncherStateObserver {
    /**
     * @param launcherLayout the new launcher layout
     */
    void onStateChanged(LauncherLayout launcherLayout);
}
