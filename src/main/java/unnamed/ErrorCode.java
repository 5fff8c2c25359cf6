package unnamed;

/**
 * Why the head unit's Wi-Fi could not be joined.
 */
public enum ErrorCode {
    WRONG_WLAN,
    UNAUTHORISED,
    USER_DENIED_JOIN,
    INTERNAL,
    TIMEOUT,
    UNKNOWN
}
