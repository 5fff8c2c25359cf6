package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class ConnectionLostException extends MessageException {

    public ConnectionLostException(String message) {
        super(message);
    }
}
