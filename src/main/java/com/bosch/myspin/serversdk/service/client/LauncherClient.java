package com.bosch.myspin.serversdk.service.client;

/**
 * Receives what the launcher tells the SDK through {@link com.bosch.myspin.serversdk.MySpinLauncherSDK}.
 */
public interface LauncherClient {

    void onCapturingEnabled();

    void onLauncherAppStateChanged();
}
