package unnamed;

/**
 * Tells whether a network can be used.
 */
public interface ConnectivityChecker {

    boolean isNetworkAvailable();
}
