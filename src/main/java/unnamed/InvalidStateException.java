package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class InvalidStateException extends MessageException {

    public InvalidStateException(String message) {
        super(message);
    }
}
