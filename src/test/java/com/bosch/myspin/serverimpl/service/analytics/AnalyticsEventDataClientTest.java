/*
 * Checks that the analytics client sends its events to the analytics service in the right order,
 * and links them by group and parent-group ids. A recording stub stands in for the service. The
 * shadow package manager lists a service that answers the bind action, and the shadow application
 * returns the stub when that component is bound. As a result, every event the client sends ends up
 * in the stub's list, and the test checks them there in arrival order.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.PackageInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventDataClientTest {

    /**
     * Keeps each event passed to sendEvent in the order it arrives, so the assertions can index
     * the list from 0.
     */
    private static class RecordingService extends IAnalyticsEventService.AnalyticsEventServiceStub {
        final List<AnalyticsEvent> events = new ArrayList<>();

        @Override
        public void sendEvent(AnalyticsEvent analyticsEvent) {
            events.add(analyticsEvent);
        }
    }

    /**
     * Events recorded before the analytics service is bound are sent once it is; STARTs and STOPs
     * are paired into groups under their parent group, and a repeated START is dropped.
     */
    @Test
    public void queuedEventsAreSentInPairedGroupsOnceBound() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app.getPackageName(), "test.AnalyticsService");
        // The component must be registered and carry the bind action's intent filter so that the
        // client's bind intent resolves to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.bosch.myspin.ACTION_BIND_ANALYTICS_EVENT_SERVICE_INTERFACE"));
        RecordingService service = new RecordingService();
        // Binding that component now hands back the recording stub instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);

        AnalyticsEventDataClient client = new AnalyticsEventDataClient(app);
        // The connection is reported before the service is bound, yet its event still arrives
        // first of the four.
        client.onProtocolConnect();
        client.bindClientService(app.getPackageName());
        // Idling the main looper lets the bind complete so the events so far reach the stub.
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo music = new PackageInfo("com.example.music");
        client.onAppRegistered(music, "2.13.1");
        // A second START for the same app and version is the repeated START that must be dropped;
        // otherwise five events would arrive.
        client.onAppRegistered(music, "2.13.1");
        client.onAppUnregistered(music, "2.13.1");
        client.onProtocolDisconnect();

        List<AnalyticsEvent> sent = service.events;
        // The four events are the connection START, the app's START, the app's STOP and the
        // connection's STOP.
        assertEquals(4, sent.size());
        AnalyticsEvent connect = sent.get(0);
        assertEquals(EventGroup.PROTOCOL_CONNECTION, connect.getEventGroup());
        assertNotNull(connect.getGroupId());
        // The connection group is the top level, so it has no parent.
        assertNull(connect.getParentGroupId());
        AnalyticsEvent registered = sent.get(1);
        assertEquals(AnalyticsAction.START, registered.getAction());
        assertEquals("com.example.music", registered.getAppId());
        assertEquals(connect.getGroupId(), registered.getParentGroupId());
        AnalyticsEvent unregistered = sent.get(2);
        assertEquals(AnalyticsAction.STOP, unregistered.getAction());
        // A STOP reuses the group id of its START, which is how the two form a pair.
        assertEquals(registered.getGroupId(), unregistered.getGroupId());
        assertEquals(AnalyticsAction.STOP, sent.get(3).getAction());
        // The disconnect closes the connection's own group rather than opening a new one.
        assertEquals(connect.getGroupId(), sent.get(3).getGroupId());
    }
}
