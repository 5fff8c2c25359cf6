package unnamed;

/**
 * A status of the Wi-Fi link to the head unit, reported by the transport.
 */
public enum StatusMessage {
    WIFI_CONNECTED,
    WIFI_REFUSED,
    WIFI_CLOSED
}
