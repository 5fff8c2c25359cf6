package unnamed;

/**
 * Thrown when an app cannot be launched in the car.
 */
public class AppLaunchException extends Exception {

    public AppLaunchException(String message) {
        super(message);
    }

    public AppLaunchException(String message, Throwable cause) {
        super(message, cause);
    }
}
