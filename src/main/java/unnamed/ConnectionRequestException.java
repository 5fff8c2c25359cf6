package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class ConnectionRequestException extends MessageException {

    public ConnectionRequestException(String message) {
        super(message);
    }
}
