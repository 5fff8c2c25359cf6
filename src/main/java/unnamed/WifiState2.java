package unnamed;

/**
 * The different Wifi states.
 */
public enum WifiState2 {
    /**
     * Wifi is in a not initialized state.
     */
    WIFI_NOT_INITIALIZED,

    /**
     * Wifi is enabled.
     */
    WIFI_ENABLED,

    /**
     * Wifi is disabled.
     */
    WIFI_DISABLED
}
