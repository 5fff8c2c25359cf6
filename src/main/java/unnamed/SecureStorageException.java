package unnamed;

/**
 * Reading or writing the secure storage failed.
 */
public class SecureStorageException extends Exception {

    public SecureStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
