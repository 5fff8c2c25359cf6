package unnamed;

/**
 * Thrown when no region is stored, or the stored region is no longer supported.
 */
public class RegionNotSetException extends Exception {

    public RegionNotSetException(String message) {
        super(message);
    }

    public RegionNotSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
