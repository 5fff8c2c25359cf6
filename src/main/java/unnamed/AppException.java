package unnamed;

/**
 * Abstract base for the app's checked exceptions. Only subclasses can be instantiated, and callers
 * must catch or declare them. Each constructor passes its arguments unchanged to Exception.
 */
public abstract class AppException extends Exception {

    /**
     * <p>
     * Builds a new {@link AppException}.
     * </p>
     */
    public AppException() {
        super();
    }

    /**
     * <p>
     * Builds a new {@link AppException}.
     * </p>
     * 
     * @param message
     *            The detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *            method.
     */
    public AppException(final String message) {
        super(message);
    }

    /**
     * <p>
     * Builds a new {@link AppException}.
     * </p>
     * 
     * @param message
     *            The detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *            method.
     * @param cause
     *            The cause (which is saved for later retrieval by the {@link #getCause()} method). A <code>null</code>
     *            value is permitted, and indicates that the cause is non-existent or unknown.
     */
    public AppException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * <p>
     * Builds a new {@link AppException}.
     * </p>
     * 
     * @param cause
     *            The cause (which is saved for later retrieval by the {@link #getCause()} method). A <code>null</code>
     *            value is permitted, and indicates that the cause is non-existent or unknown.
     */
    public AppException(final Throwable cause) {
        super(cause);
    }
}
