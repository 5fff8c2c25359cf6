package com.bosch.myspin.launcherlib;

/**
 * The configuration the launcher library takes from the registered application.
 */
public final class LauncherConfiguration {
    private final boolean debugMode;

    LauncherConfiguration(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * @return true for a debuggable build, which unlocks the debug settings
     */
    public boolean isDebugMode() {
        return debugMode;
    }
}
