package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class InvalidSsidException extends MessageException {

    public InvalidSsidException(String message) {
        super(message);
    }
}
