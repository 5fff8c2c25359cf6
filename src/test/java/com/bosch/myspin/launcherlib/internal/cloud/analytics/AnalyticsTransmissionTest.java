/*
 * Builds the analytics transmitter service and maps its binders in the shadow application. It then
 * brings up the launcher activity and feeds another app's registration events through the event
 * data client. Last it cycles the launcher between background and foreground. Everything sent ends
 * up as lines in a file in the app's files directory, which the helper reads back. The order
 * matters: the binders are mapped before anything binds, and the region is set before any event is
 * produced.
 */
package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.AppLists;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventDataClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClientFactory;
import unnamed.HttpClient;
import unnamed.PackageInfo;

/**
 * The launcher's own analytics events and those of other apps reach the cloud through the
 * transmitter service.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTransmissionTest {

    /**
     * Returns an empty list when the file does not exist yet. Otherwise each line is parsed as one
     * JSON event, checked for language "en" and region "DE", and reduced to "type action groupId".
     * optString yields an empty string for a missing groupId, so such entries end in a space.
     */
    private static List<String> sent(Application app) throws Exception {
        List<String> events = new ArrayList<>();
        File log = new File(app.getFilesDir(), HttpClient.ANALYTICS_FILE);
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                JSONObject event = new JSONObject(line);
                assertEquals("en", event.getString("language"));
                assertEquals("DE", event.getString("region"));
                events.add(event.getString("type") + " " + event.getString("action") + " " + event.optString("groupId"));
            }
        }
        return events;
    }

    @Test
    public void eventsGetLanguageAndRegionArePairedAndAQuickStopStartOfTheLauncherIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientFactory.reset();
        AppLists.reset();
        // the system binds the launcher's service; each bind action gets its binder
        AnalyticsTransmitterService service = Robolectric.buildService(AnalyticsTransmitterService.class).create().get();
        ComponentName component = new ComponentName(app, AnalyticsTransmitterService.class);
        Intent launcherBind = new Intent(app, AnalyticsTransmitterService.class)
                .setAction("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE");
        // Maps the component to the binder that the service returns for the launcher's bind
        // action.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(launcherBind));
        Intent appsBind = new Intent("com.bosch.myspin.ACTION_BIND_ANALYTICS_EVENT_SERVICE_INTERFACE")
                .setPackage(app.getPackageName()).setComponent(component);
        // Maps the apps' bind intent to the same service instance, so both kinds of events pass
        // through one service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(appsBind, component, service.onBind(appsBind));

        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));

        // another app's events, through the client the MySpinService uses
        AnalyticsEventDataClient client = new AnalyticsEventDataClient(app);
        client.bindClientService(app.getPackageName());
        // Runs the main looper so the bind's connection callback is delivered before any event is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo music = new PackageInfo("com.example.music");
        client.onProtocolConnect();
        client.onAppRegistered(music, "2.13.1");
        client.onAppUnregistered(music, "2.13.1");
        List<String> events = sent(app);
        // Expects three events, with index 0 left unchecked. The START's third field, its groupId,
        // must reappear on the STOP, which pairs the two. For example, "APP_REGISTRATION START g1"
        // must be followed by "APP_REGISTRATION STOP g1".
        assertEquals(3, events.size());
        String[] registered = events.get(1).split(" ");
        assertEquals("APP_REGISTRATION START", registered[0] + " " + registered[1]);
        assertEquals("APP_REGISTRATION STOP " + registered[2], events.get(2));

        // the launcher goes to the background: its STOP is sent a second later
        launcher.pause().stop();
        // Waiting 1.5 s outlasts the one-second delay, so this STOP is written before the launcher
        // comes back.
        Thread.sleep(1500);
        launcher.start().resume();
        // a STOP followed by a START within a second sends neither
        launcher.pause().stop();
        launcher.start().resume();
        // This wait covers the delay of the second cycle, so its absence from the file can be
        // checked. The count staying at 5 shows that neither its STOP nor its START was written.
        Thread.sleep(1500);
        events = sent(app);
        assertEquals(5, events.size());
        // Cuts at the last space to drop the groupId. "LAUNCHER_VISIBILITY STOP x" becomes
        // "LAUNCHER_VISIBILITY STOP", and with no groupId the trailing space is cut instead.
        assertEquals("LAUNCHER_VISIBILITY STOP", events.get(3).substring(0, events.get(3).lastIndexOf(' ')));
        assertEquals("LAUNCHER_VISIBILITY START", events.get(4).substring(0, events.get(4).lastIndexOf(' ')));
        launcher.pause().stop().destroy();
    }
}
