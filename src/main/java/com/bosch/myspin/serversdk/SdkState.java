package com.bosch.myspin.serversdk;

/**
 * Whether the SDK is deactivated in this app, in which case the launcher treats the projection as
 * unavailable.
 */
public final class SdkState {

    private static final SdkState INSTANCE = new SdkState();

    private volatile boolean deactivated;

    private SdkState() {
    }

    public static SdkState getInstance() {
        return INSTANCE;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }
}
