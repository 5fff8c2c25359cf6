/*
 * Carries a message about a failed decode, optionally with the major version and status code of
 * the frame that failed.
 */
package unnamed;

/**
 * A cloud gateway message frame could not be decoded.
 */
public class FrameDecodeException extends Exception {

    private final int majorVersion;
    private final StatusCode statusCode;

    /**
     * Without details, the version reads 0 and the status code null.
     */
    public FrameDecodeException(String message) {
        this(message, 0, null);
    }

    public FrameDecodeException(String message, int majorVersion, StatusCode statusCode) {
        super(message);
        this.majorVersion = majorVersion;
        this.statusCode = statusCode;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
