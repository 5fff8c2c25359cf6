/*
 * Builds, serializes and parses the JSON messages exchanged about WLAN connection setup. The
 * create methods each build a PhoneMessage with its own type and a small payload map. serialize
 * writes the id, the type's string value and the payload as one JSON object. parse checks that
 * incoming text has exactly the id, type and payload fields, with a non-empty id, a known type and
 * a payload valid for that type. It then rebuilds a PhoneMessage from them. Each kind of failure
 * is reported with its own exception, which carries the raw text.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WlanMessageCodec extends MessageCodec {
    @Override
    public PhoneMessage createWlanApRequest() {
        // Each created message gets a fresh random UUID string as its id. Request kinds without
        // extra data carry an empty payload map.
        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_WLAN_AP_CONNECTION_REQUEST,
                new HashMap<>()
        );
    }

    @Override
    public PhoneMessage createP2pPbcRequest(String deviceName) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(PhoneMessageField.DEVICE_NAME.getKey(), deviceName);

        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_WLAN_P2P_PBC_CONNECTION_REQUEST,
                payload
        );
    }

    @Override
    public PhoneMessage createP2pPinRequest() {
        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_WLAN_P2P_PIN_CONNECTION_REQUEST,
                new HashMap<>()
        );
    }

    @Override
    public PhoneMessage createErrorNotification(WlanErrorCode wlanErrorCode) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(PhoneMessageField.PHONE_ERROR.getKey(), wlanErrorCode.getCode());

        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_ERROR_NOTIFICATION,
                payload
        );
    }

    @Override
    public PhoneMessage createUnknownTypeNotification(String type) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(PhoneMessageField.UNKNOWN_TYPE.getKey(), type);

        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_UNKNOWN_TYPE_NOTIFICATION,
                payload
        );
    }

    @Override
    public PhoneMessage createWlanStateNotification(ConnectionState wlanState) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(PhoneMessageField.PHONE_WLAN_STATE.getKey(), wlanState.getCode());

        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_WLAN_STATE_NOTIFICATION,
                payload
        );
    }

    @Override
    public PhoneMessage createWlanStateRequest() {
        return new PhoneMessage(
                UUID.randomUUID().toString(),
                PhoneMessageType.PHONE_WLAN_STATE_REQUEST,
                new HashMap<>()
        );
    }

    @Override
    public PhoneMessage createWlanStateResponse(String id, ConnectionState state) {
        // Unlike the other builders, the response reuses the id passed in, so the reply carries
        // the same id as the request it answers.
        Map<String, Object> payload = new HashMap<>();
        payload.put(PhoneMessageField.PHONE_WLAN_STATE.getKey(), state.getCode());

        return new PhoneMessage(
                id,
                PhoneMessageType.PHONE_WLAN_STATE_RESPONSE,
                payload
        );
    }

    @Override
    public String serialize(PhoneMessage message) throws MessageSerializationException {
        JSONObject json = new JSONObject();

        try {
            json.put(PhoneMessageField.ID.getKey(), message.getId());
            json.put(PhoneMessageField.TYPE.getKey(), message.getType().getValue());

            // The payload map becomes a nested JSON object under the PAYLOAD key, next to the ID
            // and the type's string value. A JSONException from any put is rethrown as
            // MessageSerializationException, carrying the message.
            JSONObject payload = new JSONObject(message.getPayload());

            for(Map.Entry<String, Object> field : message.getPayload().entrySet()) {
                payload.put(field.getKey(), field.getValue());
            }

            json.put(PhoneMessageField.PAYLOAD.getKey(), payload);

            return json.toString();
        } catch(JSONException ex) {
            throw new MessageSerializationException(ex.getMessage(), message);
        }
    }

    @Override
    public PhoneMessage parse(String messageString) throws MessageParseException, UnknownMessageTypeException, MalformedMessageException {
        try {
            JSONObject json = new JSONObject(messageString);

            List<PhoneMessageField> mandatoryFields = Arrays.asList(
                    PhoneMessageField.ID,
                    PhoneMessageField.TYPE,
                    PhoneMessageField.PAYLOAD
            );

            // Together the two length checks require exactly three top-level keys. For example, an
            // object with only id and type (2 keys) fails as missing, and one with an extra key (4
            // keys) fails as too many.
            if(json.length() < mandatoryFields.size()) {
                throw new MalformedMessageException("Missing required fields", messageString);
            }

            if(json.length() > mandatoryFields.size()) {
                throw new MalformedMessageException("Too many fields", messageString);
            }

            // The counts alone cannot tell a wrong key from a right one. An object with id, type
            // and some other key has three keys and passes above, but it fails here for the
            // payload field.
            for(PhoneMessageField field : mandatoryFields) {
                if (!json.has(field.getKey())) {
                    throw new MalformedMessageException(
                            "Field " + field.getKey() + " missing", messageString);
                }
            }

            String id = getString(json, PhoneMessageField.ID.getKey());
            String type = getString(json, PhoneMessageField.TYPE.getKey());

            // A null id and an empty id are both rejected as malformed, and the same holds for the
            // type, before the type is looked up.
            if(id == null || id.isEmpty()) {
                throw new MalformedMessageException("Message id not set", messageString);
            }

            if(type == null || type.isEmpty()) {
                throw new MalformedMessageException("No type set", messageString);
            }

            PhoneMessageType messageType = PhoneMessageType.fromValue(type);

            // A well-formed message whose type string has no PhoneMessageType raises
            // UnknownMessageTypeException. It carries the raw type, so callers can tell it apart
            // from malformed input.
            if(messageType == null) {
                throw new UnknownMessageTypeException("Unknown type", messageString, type);
            }

            JSONObject payloadJson = getJsonObject(json, PhoneMessageField.PAYLOAD.getKey());

            // The payload must be a JSON object and pass isPayloadValid for the resolved type.
            // Either failure is reported as the same malformed-payload error.
            if(payloadJson == null || !isPayloadValid(payloadJson, messageType)) {
                throw new MalformedMessageException("The message's payload is not valid", messageString);
            }

            // The payload object is copied key by key into a new HashMap, so the returned message
            // holds a plain map rather than the JSON object.
            Map<String, Object> payload = new HashMap<>();
            Iterator<String> keys = payloadJson.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                payload.put(key, payloadJson.get(key));
            }

            return new PhoneMessage(id, messageType, payload);
        } catch(JSONException ex) {
            // Any JSONException, such as text that is not a JSON object at all, becomes a
            // MessageParseException carrying the original string.
            throw new MessageParseException(ex.getMessage(), messageString);
        }
    }
}
