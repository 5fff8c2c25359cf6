package unnamed;

/**
 * Thrown when the launcher library has no application context.
 */
public class ContextMissingException extends Exception {

    public ContextMissingException(String message) {
        super(message);
    }

    public ContextMissingException(String message, Throwable cause) {
        super(message, cause);
    }
}
