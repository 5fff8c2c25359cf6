package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class IoException extends MessageException {

    public IoException(String message) {
        super(message);
    }
}
