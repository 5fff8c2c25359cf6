/*
 * Runs the launcher with a WlanService bound through Robolectric and walks the user's path to the
 * connection page with PhoneMenu. It checks the texts and dialogs the page shows and where its
 * actions lead. Each test keeps the launcher it starts in a field so tearDown can stop it.
 * Preferences persist between tests, so each test sets whether the connection setup has finished
 * before starting.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.ResourceIds;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.LocationPermissions;
import com.bosch.myspin.wlan.WlanService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connection-status page, opened from the launcher's "Connect" once the setup guide has been
 * through: it shows the state and the action that the state needs (here the location permission,
 * asked after its rationale), shows the car once connected, and a swipe up disconnects and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanConnectionFragmentTest {

    private LauncherActivity launcher;

    @After
    public void tearDown() {
        // Stops the launcher PhoneMenu started, so the next test starts its own.
        PhoneMenu.stop(launcher);
    }

    /** Starts the launcher bound to the app's WLAN service and opens the page with the "Connect" header. */
    private void startOnTheConnectionPage(Application app) throws Exception {
        // Binding by this component name hands out this instance's binder, so the launcher talks
        // to a service created in the test.
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WlanService.class),
                service.onBind(null));
        launcher = PhoneMenu.start("europe", "DE");
        PhoneMenu.open(launcher, launcher.getString(R.string.bluetooth_page_page_title));
    }

    @Test
    public void afterTheGuideConnectShowsTheNeededActionThenTheConnectionAndASwipeDisconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh install (the preferences are kept across tests)
        AppPreferences.getInstance(app).setConnectionSetupFinished(false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        // An enabled adapter with one bonded device is what lets the guide end at once below.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        startOnTheConnectionPage(app);
        // the first time, the guide: Bluetooth is connected, so it ends at once
        launcher.findViewById(R.id.main_page_connection_button).performClick();
        // With setup not yet finished, the first Connect opens the guide's BluetoothPage, and the
        // second reaches the connection page.
        assertTrue(PhoneMenu.current(launcher) instanceof BluetoothPage);
        launcher.findViewById(R.id.main_page_connection_button).performClick();
        WlanConnectionFragment page = (WlanConnectionFragment) PhoneMenu.current(launcher);

        TextView title = page.getView().findViewById(ResourceIds.O);
        TextView action = page.getView().findViewById(ResourceIds.I);
        // Without the location permission, the page asks for that action first.
        assertEquals("Action needed", title.getText().toString());
        assertEquals("The location permission is missing", action.getText().toString());
        action.performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To find the car's Wi-Fi, allow access to the location.",
                shadowOf(rationale).getMessage().toString());
        // dismissed without OK, the rationale is shown again at the next tap
        rationale.cancel();
        action.performClick();
        // A second tap builds a new dialog rather than showing the cancelled one again.
        assertNotSame(rationale, ShadowAlertDialog.getLatestAlertDialog());
        rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, after which the launcher has requested permissions.
        PhoneMenu.idle();
        assertTrue(shadowOf(launcher).getLastRequestedPermission().requestedPermissions.length > 0);

        shadowOf(app).grantPermissions(LocationPermissions.permissions);
        // The test grants the permissions and delivers the result to the page itself; 0 in the
        // results is PERMISSION_GRANTED.
        page.onRequestPermissionsResult(4, LocationPermissions.permissions, new int[]{0});
        PhoneMenu.idle();
        assertEquals("Connected to myCar", title.getText().toString());

        // Calls what the swipe up triggers: dismissing returns to BluetoothPage and unbinds the
        // page, which is itself the service connection.
        page.onDismissed();
        assertTrue(PhoneMenu.current(launcher) instanceof BluetoothPage);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(page));
    }

    @Test
    public void aCarNoLongerPairedSendsTheUserBackToTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup counts as finished here, and no device is bonded this time.
        AppPreferences.getInstance(app).setConnectionSetupFinished(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        startOnTheConnectionPage(app);
        launcher.findViewById(R.id.main_page_connection_button).performClick();
        WlanConnectionFragment page = (WlanConnectionFragment) PhoneMenu.current(launcher);
        // With no paired car, the page's action opens the system Bluetooth settings.
        page.getView().findViewById(ResourceIds.I).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        launcher.onBackPressed();
        PhoneMenu.idle();
        // After going back, Connect leads to the guide's ConnectivityFragment again instead of the
        // connection page.
        launcher.findViewById(R.id.main_page_connection_button).performClick();
        assertTrue(PhoneMenu.current(launcher) instanceof ConnectivityFragment);
    }
}
