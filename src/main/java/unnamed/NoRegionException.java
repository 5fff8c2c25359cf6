package unnamed;

/**
 * Thrown by region-dependent parts of the launcher library while no valid region is set.
 */
public class NoRegionException extends Exception {

    public NoRegionException(String message) {
        super(message);
    }

    public NoRegionException(String message, Throwable cause) {
        super(message, cause);
    }
}
