package unnamed;

import java.util.Map;

/**
 * One message of the WLAN set-up talk between the phone and the head unit.
 */
public class PhoneMessage {

    private final String id;
    private final PhoneMessageType type;
    private final Map<String, Object> payload;

    public PhoneMessage(String id, PhoneMessageType type, Map<String, Object> payload) {
        this.id = id;
        this.type = type;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public PhoneMessageType getType() {
        return type;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}
