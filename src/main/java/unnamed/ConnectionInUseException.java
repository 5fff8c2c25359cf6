package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class ConnectionInUseException extends MessageException {

    public ConnectionInUseException(String message) {
        super(message);
    }
}
