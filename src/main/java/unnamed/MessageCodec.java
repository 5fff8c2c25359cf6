package unnamed;

import org.json.JSONObject;

/**
 * Creates the phone's messages and converts messages to and from their JSON text.
 */
public abstract class MessageCodec {

    public abstract PhoneMessage createWlanApRequest();

    public abstract PhoneMessage createP2pPbcRequest(String deviceName);

    public abstract PhoneMessage createP2pPinRequest();

    public abstract PhoneMessage createErrorNotification(WlanErrorCode wlanErrorCode);

    public abstract PhoneMessage createUnknownTypeNotification(String type);

    public abstract PhoneMessage createWlanStateNotification(ConnectionState wlanState);

    public abstract PhoneMessage createWlanStateRequest();

    public abstract PhoneMessage createWlanStateResponse(String id, ConnectionState state);

    public abstract String serialize(PhoneMessage message) throws MessageSerializationException;

    public abstract PhoneMessage parse(String messageString)
            throws MessageParseException, UnknownMessageTypeException, MalformedMessageException;

    /**
     * @return the string under key, or null when it is absent or no string
     */
    protected String getString(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * @return the object under key, or null when it is absent or no object
     */
    protected JSONObject getJsonObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /**
     * A payload is valid when it holds every field its type requires, each a non-empty string.
     */
    protected boolean isPayloadValid(JSONObject payload, PhoneMessageType type) {
        for (PhoneMessageField field : type.getRequiredFields()) {
            String value = getString(payload, field.getKey());
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
