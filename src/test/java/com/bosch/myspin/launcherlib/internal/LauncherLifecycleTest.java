package com.bosch.myspin.launcherlib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.LauncherLayout;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherLifecycleTest {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";
    private static final String DETECTOR_SERVICE = "com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorService";

    private Application app;
    private final FakeInitService service = new FakeInitService();
    private final List<LauncherLayout> heard = new ArrayList<>();

    @Before
    public void bindableService() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MYSPIN_SERVICE), service);
        MySpinLauncher.getInstance().getApi().addStateListener(heard::add);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's state provider reports this state for the app. */
    private void serviceStateIs(int state) {
        Robolectric.setupContentProvider(StateProvider.class, app.getPackageName() + ".service.state");
        StateProvider.state = state;
    }

    /** The next service the app started or bound with the given class. */
    private Intent nextService(String className) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theActivityDrivesTheLibraryWhichReportsTheConnectionStates() {
        serviceStateIs(0);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        broadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true));
        assertEquals(LauncherLayout.CONNECTING, heard.get(heard.size() - 1));

        broadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true));
        assertEquals(LauncherLayout.DISCONNECTED, heard.get(heard.size() - 1));
        launcher.pause().stop().destroy();
    }

    @Test
    public void theLibraryStartsAndStopsTheDetectorsAndTheServiceOfADetectedCar() {
        serviceStateIs(0);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent detectors = nextService(DETECTOR_SERVICE);
        assertEquals("com.bosch.myspin.action.START_DETECTOR", detectors.getAction());
        assertEquals(8158, detectors.getIntExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", 0));

        broadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true));
        assertEquals(DETECTOR_SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent start = nextService(MYSPIN_SERVICE);
        assertTrue(start.getBooleanExtra("com.bosch.myspin.EXTRA_DETECTED_NETWORK", false));
        assertNotNull(start.getParcelableExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION"));
        assertEquals("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE", nextService(MYSPIN_SERVICE).getAction());
        assertNotNull(service.startExtras);

        broadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED"));
        assertEquals(1, service.stops);
        launcher.pause();
        assertEquals(DETECTOR_SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The projection service's state provider, as far as the launcher asks it. */
    public static class StateProvider extends android.content.ContentProvider {
        static int state;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putInt("com.bosch.myspin.EXTRA_MYSPIN_STATE", state);
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
                          String[] selectionArgs) {
            return 0;
        }
    }
}
