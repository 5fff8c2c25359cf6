package unnamed;

/**
 * The JSON keys of a message and of its payload.
 */
public enum PhoneMessageField {
    ID("id"),
    TYPE("type"),
    PAYLOAD("payload"),
    DEVICE_NAME("deviceName"),
    PHONE_ERROR("phoneError"),
    UNKNOWN_TYPE("unknownType"),
    PHONE_WLAN_STATE("phoneWlanState");

    private final String key;

    PhoneMessageField(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
