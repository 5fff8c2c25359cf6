package unnamed;

/**
 * Thrown when the selected app is not available.
 */
public class AppUnavailableException extends Exception {

    public AppUnavailableException(String message) {
        super(message);
    }

    public AppUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
