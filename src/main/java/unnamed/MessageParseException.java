package unnamed;

/**
 * A received text that is no JSON message.
 */
public class MessageParseException extends MessageException {

    private final String rawMessage;

    public MessageParseException(String message, String rawMessage) {
        super(message);
        this.rawMessage = rawMessage;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
