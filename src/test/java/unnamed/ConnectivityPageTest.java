/*
 * Tests the guide that helps connect the phone to a car, opened from the launcher's Bluetooth
 * page. A helper sets up a fresh install, binds the app's WLAN service and opens the guide. One
 * test walks the guide's help, the settings shortcut and the done button while Bluetooth is off.
 * The other test shows that the guide closes at once when a bonded, enabled adapter and the needed
 * permissions make the car count as connected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.LauncherSettings;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.wlan.WlanService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityPageTest {

    /**
     * Kept in a field so tearDown can stop the launcher that each test started.
     */
    private LauncherActivity launcher;

    @After
    public void tearDown() {
        PhoneMenu.stop(launcher);
    }

    /** Opens the guide bound to the app's WLAN service. */
    private Fragment openGuide() throws Exception {
        // The app's preferences persist between tests, so the setup-finished flag is cleared
        // first.
        Application app = RuntimeEnvironment.getApplication();
        // a fresh install (the preferences are kept across tests)
        AppPreferences.getInstance(app).setConnectionSetupFinished(false);
        // Robolectric returns the given service's binder for any bindService call to the WLAN
        // service, so the guide binds to this instance.
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WlanService.class),
                service.onBind(null));
        // The launcher starts with a region and a country code; the Bluetooth page is opened by
        // its title, and its connection button opens the guide.
        launcher = PhoneMenu.start("europe", "DE");
        PhoneMenu.open(launcher, launcher.getString(R.string.bluetooth_page_page_title));
        launcher.findViewById(R.id.main_page_connection_button).performClick();
        return PhoneMenu.current(launcher);
    }

    @Test
    public void theGuideShowsItsHelpAndClosesWhenDone() throws Exception {
        ConnectivityFragment guide = (ConnectivityFragment) openGuide();
        // Bluetooth is off: the guide stays
        assertFalse(LauncherSettings.getInstance(launcher).isBluetoothConnected());
        View page = guide.getView();
        // Tapping the second section's header shows its content, which holds the button that opens
        // the system Bluetooth settings.
        page.findViewById(R.id.second_section_header).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.second_section_content).getVisibility());
        page.findViewById(R.id.second_section_content).findViewById(R.id.bluetooth_settings_button).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        page.findViewById(R.id.sub_page_information).performClick();
        // The help opens as a child fragment; pending fragment work must run before the container
        // is checked.
        PhoneMenu.idle();
        assertTrue(guide.getChildFragmentManager().findFragmentById(R.id.child_fragment_container) instanceof InformationFragment);
        // back leaves the help, not the guide
        launcher.onBackPressed();
        assertTrue(PhoneMenu.current(launcher) instanceof ConnectivityFragment);
        assertEquals(null, guide.getChildFragmentManager().findFragmentById(R.id.child_fragment_container));

        // When done, the guide closes and the Bluetooth page is current again.
        page.findViewById(R.id.done_button).performClick();
        assertTrue(PhoneMenu.current(launcher) instanceof BluetoothPage);
    }

    @Test
    public void theGuideEndsOnceTheCarIsConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location and Bluetooth-connect permissions, the overlay permission, an enabled adapter
        // and one bonded device together make the car count as connected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));

        // With the car already connected, the guide ends at once: the Bluetooth page is current
        // and the connection setup is marked as finished.
        openGuide();
        assertTrue(PhoneMenu.current(launcher) instanceof BluetoothPage);
        assertTrue(LauncherSettings.getInstance(launcher).isBluetoothConnected());
        assertTrue(AppPreferences.getInstance(launcher).isConnectionSetupFinished());
    }
}
