/*
 * A Robolectric test of MySpinServiceController's life cycle against recorded services and
 * broadcasts. It walks through the controller in order: init, onResume2, enableDetection2, a
 * device-detected broadcast, a disconnect broadcast and onPause2. After each step it checks which
 * services were started, bound or stopped. A stub binder stands in for the projection service and
 * counts stop requests. A content provider reports state 0 to any call. Because nextService
 * consumes the recorded intents, the assertions have to follow the order in which the controller
 * issues them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySpinServiceControllerTest {

    /**
     * These class names are compared with the component class names of the recorded service
     * intents.
     */
    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";
    private static final String DETECTOR_SERVICE = "com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorService";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The projection service's init interface: it records the stop requests. */
    private static class InitService extends IMySpinInitInterface.Stub {
        /**
         * Incremented by every stopMySpinService call. The other interface methods do nothing.
         */
        int stops;

        @Override
        public void stopMySpinService() {
            stops++;
        }

        @Override
        public void startMySpinService(Bundle extras) {
        }

        @Override
        public void configureConnectedScreen(ConnectedScreenConfiguration configuration, String connectionText) {
        }

        @Override
        public void addWhitelistedApps(List<WhitelistApp> whitelistedApps) {
        }
    }

    /** The projection service's state provider: no connection. */
    public static class IdleStateProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putInt("com.bosch.myspin.EXTRA_MYSPIN_STATE", 0);
            return result;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric create the provider.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Takes recorded started-service intents in order until one matches the class name. Intents
     * that do not match are consumed and lost. Returns null when the record runs out, and a caller
     * that then reads the result throws a NullPointerException.
     */
    private Intent nextService(String className) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            // Assumes each recorded intent names an explicit component.
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private void broadcast(Intent intent) {
        // Limits the broadcast to this application's package, then idles the main looper so the
        // receivers have run before the test checks anything.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsBindsAndStopsTheDetectorsAndTheServiceOfADetectedCar() {
        // Registered under the package name plus ".service.state".
        Robolectric.setupContentProvider(IdleStateProvider.class, app.getPackageName() + ".service.state");
        InitService service = new InitService();
        // Binding to the service component returns this InitService as the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MYSPIN_SERVICE), service);
        List<Object> heard = new ArrayList<>();
        MySpinServiceController controller = MySpinServiceController.getInstance();
        controller.init(new LauncherCallbacks() {
            @Override
            public void onServiceBound(IMySpinInitInterface bound) {
                heard.add(bound);
            }

            @Override
            public void onServiceUnbound(boolean error) {
                heard.add(error);
            }
        }, new Notification());

        controller.onResume2(app, new Intent(Intent.ACTION_MAIN));
        controller.enableDetection2(app);
        // Enabling detection must start the detector service with the START_DETECTOR action and
        // port 8158.
        Intent detectors = nextService(DETECTOR_SERVICE);
        assertEquals("com.bosch.myspin.action.START_DETECTOR", detectors.getAction());
        assertEquals(8158, detectors.getIntExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", 0));

        broadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true));
        // A detected network first stops the detector service. It then starts the service with the
        // detected-network flag and a notification, and then binds it. The bind shows up as a
        // second recorded intent for the same class.
        assertEquals(DETECTOR_SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent start = nextService(MYSPIN_SERVICE);
        assertTrue(start.getBooleanExtra("com.bosch.myspin.EXTRA_DETECTED_NETWORK", false));
        assertNotNull(start.getParcelableExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION"));
        assertEquals("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE", nextService(MYSPIN_SERVICE).getAction());
        // The bound callback received this stub, and nothing else has been heard yet.
        assertEquals(List.of(service), heard);

        broadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true));
        // A disconnect the user asked for stops the service exactly once.
        assertEquals(1, service.stops);
        // the unbinding tells the user's request on (Robolectric then also reports a lost connection)
        assertEquals(true, heard.get(1));

        // Pausing stops the detector service again.
        controller.onPause2(app);
        assertEquals(DETECTOR_SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
