package unnamed;

/**
 * The features of the mySPIN protocol this build supports.
 */
public interface ProtocolFactory {
    boolean isLockScreenSupported();

    boolean isLoggedIn();

    boolean getHfpDetectionAllowed();

    boolean isOverLockEnabled();

    boolean isAvailable();
}
