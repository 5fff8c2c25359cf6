/*
 * Checks that the head unit's state, sent by a FakeProjectionService through ServiceClient,
 * reaches a MapsActivity started through AppHost. The main looper is idled after each change, and
 * only then are the activity's connection state, driving mode and menu visibility asserted.
 * Vehicle data comes from a VehicleDataFeature that is wired to the vehicle-data messenger the
 * service handed out. Finally the activity is paused and stopped, and a later reconnect must no
 * longer change it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.serversdk.FakeProjectionService;
import com.bosch.myspin.serversdk.service.client.ServiceClient;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;
import com.bosch.myspin.virtualapps.maps.MapsActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceClient serviceClient;

    @After
    public void tearDown() {
        serviceClient.stop(app);
    }

    /**
     * The head unit's connection and the vehicle's moving state, sent by the service through the
     * app's SDK client, reach the started map: while moving it hides its menu (driving mode), and
     * on disconnect it leaves driving mode; once stopped, it follows no more.
     */
    @Test
    public void headUnitStateReachesTheActivity() throws Exception {
        FakeProjectionService service = new FakeProjectionService(true);
        // The fake service is registered under the component that the client binds to, so
        // serviceClient.start reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "MySpinService"), service);
        // The location permission is granted before the client starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        serviceClient = new ServiceClient(app);
        serviceClient.start(app);
        // Idling lets the bind and its first messages finish before the activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
        View menu = activity.findViewById(ViewIds.menu_button);
        assertFalse(activity.isConnected());

        service.client.setConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isConnected());

        // The feature is given null as its first argument and a listener that ignores vehicle data
        // filters.
        VehicleDataFeature vehicleData = new VehicleDataFeature(null, new VehicleDataFeature.Listener() {
            @Override
            public void sendVehicleDataFilter(ArrayList<VehicleDataContainer> filter) {
            }
        });
        vehicleData.setOwnPackage(app.getPackageName());
        // The messenger comes from the bundle that service.last(4) returns, under the key
        // KEY_VEHICLE_DATA_MESSENGER, and is registered for this package.
        vehicleData.addMessenger(new SdkClientMessenger(new AppId(app.getPackageName(), 1),
                ((Messenger) service.last(4).getParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER")).getBinder()));
        // Setting the primary client state to true puts the activity into driving mode, which
        // hides the menu.
        vehicleData.onPrimaryClientState(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDrivingMode());
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // A disconnect ends driving mode as well, so the menu is shown again.
        service.client.setConnected(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isConnected());
        assertFalse(activity.isDrivingMode());
        assertEquals(View.VISIBLE, menu.getVisibility());

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pause comes before stop, as in a real lifecycle, and after that a reconnect leaves
        // isConnected false.
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        service.client.setConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isConnected());
    }
}
