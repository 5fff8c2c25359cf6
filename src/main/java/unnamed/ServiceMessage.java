package unnamed;

/**
 * A message of the cloud channel: its status or request type, the protocol of its payload, and the
 * payload.
 */
public class ServiceMessage {

    private StatusCode type;
    private ThriftProtocol payloadType;
    private byte[] payload;

    public StatusCode getType() {
        return type;
    }

    public void setType(StatusCode type) {
        this.type = type;
    }

    public ThriftProtocol getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(ThriftProtocol payloadType) {
        this.payloadType = payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
