/*
 * Runs BluetoothInfo.query against the Robolectric default adapter, with two remote devices and a
 * hand-made profile proxy for HEADSET and for A2DP. HEADSET has the queried car address connected
 * and A2DP has only the other device. The result reaches BluetoothPcvQueryHandler's listener after
 * the main looper is idled, and it must name only the profile connected to the queried address.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothInfoTest {

    /** A profile with the given devices connected. */
    private static BluetoothProfile profile(final List<BluetoothDevice> connected) {
        // Both queries for connected devices return the same list whatever states are asked for,
        // and the connection state comes from whether that list contains the device.
        return new BluetoothProfile() {
            @Override
            public List<BluetoothDevice> getConnectedDevices() {
                return connected;
            }

            @Override
            public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
                return connected;
            }

            public void onServiceConnected(android.os.IBinder service) {
            }

            public void onServiceDisconnected() {
            }

            public BluetoothAdapter getAdapter() {
                return BluetoothAdapter.getDefaultAdapter();
            }

            @Override
            public int getConnectionState(BluetoothDevice device) {
                return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
            }
        };
    }

    /**
     * The information for the head unit names the phone's Bluetooth and the profiles connected to
     * the head unit's address: "[HFP]Phone" when only hands-free is connected to it.
     */
    @Test
    public void headUnitGetsNameWithConnectedProfiles() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before it is named and before devices are looked up.
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Phone");
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // Because only the HEADSET proxy holds the car, A2DP does not show up in the result.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile(Collections.singletonList(car)));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, profile(Collections.singletonList(other)));

        final List<String> results = new ArrayList<>();
        // The handler is given the car's address, and its listener collects every string it
        // reports.
        new BluetoothInfo(app).query(adapter, new BluetoothPcvQueryHandler("00:11:22:33:44:55",
                BluetoothQueryExecutors.infoExecutor(), new BluetoothPcvQueryHandler.ResultListener() {
                    @Override
                    public void onResult(String input) {
                        results.add(input);
                    }
                }));
        // The result is posted, so the looper must be idled before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("[HFP]Phone"), results);
    }
}
