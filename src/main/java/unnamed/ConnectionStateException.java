package unnamed;

/**
 * Thrown when a call is not allowed in the current connection state.
 */
public class ConnectionStateException extends Exception {

    public ConnectionStateException(String message) {
        super(message);
    }

    public ConnectionStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
