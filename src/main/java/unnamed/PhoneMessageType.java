package unnamed;

/**
 * The message types, each with the payload fields it must carry. The head unit's state request
 * is answered by a state response with its id.
 */
public enum PhoneMessageType {
    PHONE_WLAN_AP_CONNECTION_REQUEST("phoneWlanApConnectionRequest"),
    PHONE_WLAN_P2P_PBC_CONNECTION_REQUEST("phoneWlanP2pPbcConnectionRequest", PhoneMessageField.DEVICE_NAME),
    PHONE_WLAN_P2P_PIN_CONNECTION_REQUEST("phoneWlanP2pPinConnectionRequest"),
    PHONE_ERROR_NOTIFICATION("phoneErrorNotification", PhoneMessageField.PHONE_ERROR),
    PHONE_UNKNOWN_TYPE_NOTIFICATION("phoneUnknownTypeNotification", PhoneMessageField.UNKNOWN_TYPE),
    PHONE_WLAN_STATE_NOTIFICATION("phoneWlanStateNotification", PhoneMessageField.PHONE_WLAN_STATE),
    PHONE_WLAN_STATE_REQUEST("phoneWlanStateRequest"),
    PHONE_WLAN_STATE_RESPONSE("phoneWlanStateResponse", PhoneMessageField.PHONE_WLAN_STATE),
    IVI_WLAN_STATE_REQUEST("iviWlanStateRequest");

    private final String value;
    private final PhoneMessageField[] requiredFields;

    PhoneMessageType(String value, PhoneMessageField... requiredFields) {
        this.value = value;
        this.requiredFields = requiredFields;
    }

    public String getValue() {
        return value;
    }

    PhoneMessageField[] getRequiredFields() {
        return requiredFields;
    }

    /**
     * @return the type with this value, or null if it is unknown
     */
    public static PhoneMessageType fromValue(String value) {
        for (PhoneMessageType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
