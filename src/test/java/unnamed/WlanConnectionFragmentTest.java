package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bosch.myspin.disconnected.ResourceIds;
import com.bosch.myspin.disconnected.launcher.guide.setup.permission.LocationPermissions;
import com.bosch.myspin.wlan.WlanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connection-status page bound to the WLAN service: it shows the state and the action that
 * the state needs (here the location permission, asked after its rationale), shows the car once
 * connected, and a swipe up disconnects and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanConnectionFragmentTest {

    @Test
    public void showsTheNeededActionThenTheConnectionAndASwipeDisconnects() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        WlanService service = Robolectric.buildService(WlanService.class).create().get();
        ComponentName name = new ComponentName(app, WlanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WlanConnectionFragment page = new WlanConnectionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        TextView title = activity.findViewById(ResourceIds.O);
        TextView action = activity.findViewById(ResourceIds.I);
        assertEquals("Action needed", title.getText().toString());
        assertEquals("The location permission is missing", action.getText().toString());
        action.performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To find the car's Wi-Fi, allow access to the location.",
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);

        shadowOf(app).grantPermissions(LocationPermissions.permissions);
        page.onRequestPermissionsResult(4, LocationPermissions.permissions, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertEquals("Connected to myCar", title.getText().toString());

        page.onDismissed();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isAdded());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(page));
    }
}
