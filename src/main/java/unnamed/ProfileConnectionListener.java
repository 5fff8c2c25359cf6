package unnamed;

/**
 * How a Bluetooth query runs: which profiles it watches, and whether the adapter's name waits for
 * their states.
 */
public interface ProfileConnectionListener {

    /** @return the {@link android.bluetooth.BluetoothProfile} ids to watch. */
    int[] getProfiles();

    /** @return whether the name is reported to come with the profile states. */
    boolean waitsForProfiles();
}
