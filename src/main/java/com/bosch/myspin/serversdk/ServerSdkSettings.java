package com.bosch.myspin.serversdk;

/**
 * Settings of the SDK that an app switches at run time. The feature flag is switched off while
 * the music app's Now Playing screen is shown and restored from the launcher afterwards.
 */
public final class ServerSdkSettings {

    private static final ServerSdkSettings INSTANCE = new ServerSdkSettings();

    private volatile boolean featureEnabled = true;

    private ServerSdkSettings() {
    }

    public static ServerSdkSettings getInstance() {
        return INSTANCE;
    }

    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }
}
