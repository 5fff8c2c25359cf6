package unnamed;

/**
 * A well-formed message whose type this side does not know.
 */
public class UnknownMessageTypeException extends MessageParseException {

    private final String type;

    public UnknownMessageTypeException(String message, String rawMessage, String type) {
        super(message, rawMessage);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
