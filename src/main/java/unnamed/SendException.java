package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class SendException extends MessageException {

    public SendException(String message) {
        super(message);
    }
}
