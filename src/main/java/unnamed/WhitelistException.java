package unnamed;

/**
 * Thrown when a whitelist cannot be used.
 */
public class WhitelistException extends Exception {

    public WhitelistException(String message) {
        super(message);
    }

    public WhitelistException(String message, Throwable cause) {
        super(message, cause);
    }
}
