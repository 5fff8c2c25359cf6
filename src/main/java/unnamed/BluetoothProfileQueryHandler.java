package unnamed;

/**
 * Receives the results of a Bluetooth query: the adapter's name and the connection state of the
 * watched profiles.
 */
public abstract class BluetoothProfileQueryHandler {

    /** Error: Bluetooth is not available or switched off. */
    public static final int ERROR_BLUETOOTH_UNAVAILABLE = 1;
    /** Error: the profile proxy could not be had (for example a missing permission). */
    public static final int ERROR_PROFILE_UNAVAILABLE = 2;

    private final String name;
    private final ProfileConnectionListener profileConnectionListener;

    protected BluetoothProfileQueryHandler(String name, ProfileConnectionListener profileConnectionListener) {
        this.name = name;
        this.profileConnectionListener = profileConnectionListener;
    }

    public String getName() {
        return name;
    }

    public ProfileConnectionListener getProfileConnectionListener() {
        return profileConnectionListener;
    }

    /**
     * @param name               the adapter's name
     * @param waitsForProfiles   whether the profile states follow and the name is to be reported
     *                           with them
     */
    public abstract void onBtNameChanged(String name, boolean waitsForProfiles);

    public abstract void onBtProfileConnected(int profileId);

    public abstract void onBtProfileDisconnected(int profileId);

    public abstract void onBtQueryError(int errorType);
}
