package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class ConnectionBusyException extends MessageException {

    public ConnectionBusyException(String message) {
        super(message);
    }
}
