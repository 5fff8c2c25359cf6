/*
 * Signals a protocol failure as an AppException; its four constructors pass the message, the cause
 * or both straight to the superclass.
 */
package unnamed;

public class ProtocolFailureException extends AppException {
    public ProtocolFailureException() {
        super();
    }

    public ProtocolFailureException(String message) {
        super(message);
    }

    public ProtocolFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProtocolFailureException(Throwable throwable) {
        super(throwable);
    }
}
