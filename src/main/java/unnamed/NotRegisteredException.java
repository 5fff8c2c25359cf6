package unnamed;

/**
 * Thrown when the launcher library is used before an application registered.
 */
public class NotRegisteredException extends RuntimeException {

    public NotRegisteredException(String message) {
        super(message);
    }

    public NotRegisteredException(String message, Throwable cause) {
        super(message, cause);
    }
}
