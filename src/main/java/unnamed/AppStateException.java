package unnamed;

/**
 * Thrown when an app is not in a state that allows the call.
 */
public class AppStateException extends Exception {

    public AppStateException(String message) {
        super(message);
    }

    public AppStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
