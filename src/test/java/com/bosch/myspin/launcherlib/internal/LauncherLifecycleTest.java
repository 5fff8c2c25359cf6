/*
 * Drives the launcher activity through connection broadcasts and checks the layout states that the
 * launcher API reports to a listener. Before each test, the fake init service is bound to the
 * service component and a listener that keeps every reported state is registered. The service's
 * state is answered by StateProvider, which must be registered, with its static state set, before
 * the activity is built so the launcher's query at start finds it. Each broadcast is followed by
 * idling the main looper, so receivers and listener calls finish before the latest heard state is
 * checked.
 */
package com.bosch.myspin.launcherlib.internal;

import static org.junit.Assert.assertEquals;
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

    private Application app;
    private final FakeInitService service = new FakeInitService();
    /**
     * Holds every reported state in arrival order; the tests only check the last entry.
     */
    private final List<LauncherLayout> heard = new ArrayList<>();

    @Before
    public void bindableService() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ComponentName component = new ComponentName(app, MYSPIN_SERVICE);
        // The shadow hands out the fake service only for an intent that matches this component,
        // action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent()
                .setComponent(component).setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE")
                .setPackage(app.getPackageName()), component, service);
        MySpinLauncher.getInstance().getApi().addStateListener(heard::add);
    }

    private void broadcast(Intent intent) {
        // Setting the package addresses the broadcast to this app; idling then delivers it and
        // runs any follow-up work posted to the main looper.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's state provider reports this state for the app. */
    private void serviceStateIs(int state) {
        // Registers the provider under the app package plus ".service.state"; the state is held in
        // a static field, so whichever provider instance answers reports it.
        Robolectric.setupContentProvider(StateProvider.class, app.getPackageName() + ".service.state");
        StateProvider.state = state;
    }

    @Test
    public void theActivityDrivesTheLibraryWhichReportsTheConnectionStates() {
        // Set before the activity is built, so its start already reads this state.
        serviceStateIs(0);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        broadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true));
        // A network device detection moves the reported layout to CONNECTING.
        assertEquals(LauncherLayout.CONNECTING, heard.get(heard.size() - 1));

        broadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true));
        // A user-requested disconnect moves it to DISCONNECTED.
        assertEquals(LauncherLayout.DISCONNECTED, heard.get(heard.size() - 1));
        launcher.pause().stop().destroy();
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
            // Returning true reports the provider as loaded.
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
