package unnamed;

/**
 * Thrown when the session cannot switch to an app.
 */
public class AppSwitchException extends Exception {

    public AppSwitchException(String message) {
        super(message);
    }

    public AppSwitchException(String message, Throwable cause) {
        super(message, cause);
    }
}
