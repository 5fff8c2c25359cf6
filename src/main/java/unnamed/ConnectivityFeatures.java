package unnamed;

/**
 * The connectivity features of this build.
 */
public final class ConnectivityFeatures {

    private static final ConnectivityFeatures instance = new ConnectivityFeatures();

    private ConnectivityFeatures() {
    }

    public static ConnectivityFeatures getInstance() {
        return instance;
    }

    /** The service's notification carries title, message and the release variant. */
    public boolean isExtendedNotificationEnabled() {
        return true;
    }

    public boolean isWlanP2pAutoStartDisabled() {
        return false;
    }

    public boolean isA2dpTargetSwitchingSupported() {
        return true;
    }

    public boolean isWlanP2pConnectivitySupported() {
        return true;
    }

    public boolean isVehicleNotificationSupported() {
        return true;
    }

    /** The app has settings pages of its own, where the pages send the user. */
    public boolean hasInAppSettings() {
        return true;
    }

    /** The connection by Wi-Fi is offered, so the connection guide describes it. */
    public boolean isEnabled() {
        return isWlanP2pConnectivitySupported();
    }
}
