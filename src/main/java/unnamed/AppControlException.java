package unnamed;

/**
 * Thrown when an app of the session cannot be controlled.
 */
public class AppControlException extends Exception {

    public AppControlException(String message) {
        super(message);
    }

    public AppControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
