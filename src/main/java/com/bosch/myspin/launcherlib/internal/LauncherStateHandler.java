package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.serversdk.LauncherAppStateFeature;

/**
 * Hears the launcher's visibility as the server SDK knows it.
 */
public interface LauncherStateHandler {
    void onLauncherStateChanged(LauncherAppStateFeature.LauncherAppState state);
}
