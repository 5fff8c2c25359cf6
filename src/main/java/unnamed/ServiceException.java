package unnamed;

/**
 * A cloud service could not be reached or answered with an error.
 */
public class ServiceException extends AppException {

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
