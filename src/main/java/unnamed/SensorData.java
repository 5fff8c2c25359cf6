package unnamed;

/**
 * A Bluetooth connection event of the set-up channel.
 */
public enum SensorData {
    DISCONNECTED,
    DISABLED,
    NOT_PAIRED,
    CONNECTED
}
