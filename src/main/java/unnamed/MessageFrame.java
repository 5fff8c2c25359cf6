/*
 * Holds the fields of one cloud gateway frame as plain properties with unchecked getters and
 * setters; the only derived value is the major version. The header and body arrays are stored and
 * returned as they are given.
 */
package unnamed;

/**
 * One message frame of the cloud gateway, as {@link FrameDecoder} reads it.
 */
public class MessageFrame {
    /**
     * The full version number, whose thousands give the major version.
     */
    private int version;
    private StatusCode statusCode;
    private MessageType messageType;
    private ThriftProtocol protocol;
    private int requestId;
    private byte[] header;
    private byte[] body;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** @return the major protocol version, e.g. 3 for version 3012. */
    public int getMajorVersion() {
        // Integer division drops the last three digits, so every version from 3000 to 3999 gives
        // 3.
        return version / 1000;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public ThriftProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(ThriftProtocol protocol) {
        this.protocol = protocol;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
