package unnamed;

/**
 * The reason given with a Wi-Fi adapter event.
 */
public enum OutputParams {
    ADAPTER_BUSY,
    UNKNOWN
}
