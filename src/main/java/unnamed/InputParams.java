package unnamed;

/**
 * An event of the phone's Wi-Fi adapter.
 */
public enum InputParams {
    DISCONNECTED,
    DISABLED,
    ERROR
}
