package unnamed;

/**
 * A phone message that can't be written as JSON.
 */
public class MessageSerializationException extends MessageException {

    private final PhoneMessage phoneMessage;

    public MessageSerializationException(String message, PhoneMessage phoneMessage) {
        super(message);
        this.phoneMessage = phoneMessage;
    }

    public PhoneMessage getPhoneMessage() {
        return phoneMessage;
    }
}
