package com.bosch.myspin.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import unnamed.ClientFactory;
import unnamed.IMySpinClient;
import unnamed.IMySpinInitInterface;
import unnamed.IMySpinService;

/**
 * The car's home screen, as the launcher activity shows it once the projection service reports
 * the head unit connected.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String MYSPIN_SERVICE = "com.bosch.myspin.serverimpl.service.MySpinService";

    /** The projection service's client interface: the SDK registers the app with it. */
    private static class ProjectionService extends IMySpinService.Stub {
        IMySpinClient client;

        @Override
        public void appSelected(IMySpinClient client, int screenId, String appId, String activityId,
                                int sdkVersion, Bundle attributes) {
            this.client = client;
        }

        @Override
        public void onAppAttributes(Bundle attributes) {
        }

        @Override
        public Bundle getInitData() {
            return new Bundle();
        }

        @Override
        public Bundle getMySpinClientData() {
            return null;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void callMethod(int methodId, Bundle args) {
        }

        @Override
        public Bundle callReturnMethod(int methodId, Bundle args) {
            return new Bundle();
        }

        @Override
        public void onSharedMemoryFrame(int memoryId, int width, int height, int windowId) {
        }
    }

    /** The projection service's init interface, which the launcher library binds. */
    private static class InitService extends IMySpinInitInterface.Stub {
        @Override
        public void stopMySpinService() {
        }

        @Override
        public void startMySpinService(Bundle extras) {
        }

        @Override
        public void configureConnectedScreen(ConnectedScreenConfiguration configuration, String text) {
        }

        @Override
        public void addWhitelistedApps(List<WhitelistApp> apps) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ProjectionService projection = new ProjectionService();
    private LauncherActivity launcher;

    @Before
    public void projectionService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // a launcher of an earlier test may still hold the SDK's binding and the cloud client
        MySpinLauncherSDK.getInstance().stopConnection();
        ClientFactory.reset();
        ComponentName component = new ComponentName(app, MYSPIN_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent()
                .setComponent(component).setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE")
                .setPackage(app.getPackageName()), component, new InitService());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE").setPackage(app.getPackageName()),
                component, projection);
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
    }

    @After
    public void disconnectAndCloseLauncher() throws Exception {
        if (launcher != null) {
            projection.client.setConnected(false);
            app.sendBroadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                    .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", true)
                    .setPackage(app.getPackageName()));
            idle();
            android.app.Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(launcher);
            host.callActivityOnStop(launcher);
            host.callActivityOnDestroy(launcher);
        }
        MySpinLauncherSDK.getInstance().stopConnection();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher; a car is detected on the network and the service reports it connected. */
    private LauncherActivity connect() throws Exception {
        LauncherActivity activity = (LauncherActivity) AppHost.start(null, null);
        launcher = activity;
        idle();
        app.sendBroadcast(new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED")
                .putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true).setPackage(app.getPackageName()));
        idle();
        projection.client.setConnected(true);
        idle();
        return activity;
    }

    @Test
    public void whileConnectedTheLauncherShowsTheAppGrid() throws Exception {
        LauncherActivity activity = connect();

        assertEquals(View.GONE, activity.findViewById(R.id.phone_menu).getVisibility());
        List<String> texts = AppHost.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("Maps", "Music", "Contacts", "Phone", "Calendar")));
        assertTrue(texts.indexOf("Maps") < texts.indexOf("Calendar"));

        projection.client.setConnected(false);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_menu).getVisibility());
        assertFalse(AppHost.texts(activity).contains("Maps"));
    }
}
