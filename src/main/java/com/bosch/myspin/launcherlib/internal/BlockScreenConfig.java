package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.LauncherOptions;

/**
 * How the phone's screen is blocked while the car is connected.
 */
public class BlockScreenConfig implements LauncherOptions {
    private final boolean enabled;

    public BlockScreenConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
