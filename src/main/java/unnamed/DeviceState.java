package unnamed;

/**
 * State of the device link the WLAN set-up reports to the head unit.
 */
public enum DeviceState {
    DISABLED,
    READY,
    CONNECTED
}
