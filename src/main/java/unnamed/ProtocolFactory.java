package unnamed;

/**
 * The features of the head-unit protocol this build supports.
 */
public interface ProtocolFactory {
    boolean isLockScreenSupported();

    boolean isLoggedIn();

    boolean getHfpDetectionAllowed();

    boolean isOverLockEnabled();

    boolean isAvailable();
}
