package unnamed;

/**
 * Why the Bluetooth connection of the set-up channel ended.
 */
public enum DataType2 {
    UNKNOWN,
    INITIALIZATION_FAILED,
    TIMEOUT,
    DISABLED,
    NOT_PAIRED,
    CLOSE,
    UNSUPPORTED_PROTOCOL_VERSION,
    UNSUPPORTED_CONNECTION_OPTIONS
}
