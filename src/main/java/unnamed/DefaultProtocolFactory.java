package unnamed;

/**
 * The protocol features of the standard build: HFP detection is allowed; lock-screen support,
 * protocol logging, the app over the lock screen and embedded navigation are not.
 */
public class DefaultProtocolFactory implements ProtocolFactory {

    @Override
    public boolean isLockScreenSupported() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean getHfpDetectionAllowed() {
        return true;
    }

    @Override
    public boolean isOverLockEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
