package unnamed;

import android.bluetooth.BluetoothProfile;

/**
 * The two Bluetooth queries of the service: the hands-free state (for voice control) and the
 * information sent to the head unit (the adapter's name with the connected HFP and A2DP profiles).
 */
public final class BluetoothQueryExecutors {

    private BluetoothQueryExecutors() {
    }

    public static ProfileConnectionListener hfpExecutor() {
        return query(false, BluetoothProfile.HEADSET);
    }

    public static ProfileConnectionListener infoExecutor() {
        return query(true, BluetoothProfile.HEADSET, BluetoothProfile.A2DP);
    }

    private static ProfileConnectionListener query(final boolean waitsForProfiles, final int... profiles) {
        return new ProfileConnectionListener() {
            @Override
            public int[] getProfiles() {
                return profiles.clone();
            }

            @Override
            public boolean waitsForProfiles() {
                return waitsForProfiles;
            }
        };
    }
}
