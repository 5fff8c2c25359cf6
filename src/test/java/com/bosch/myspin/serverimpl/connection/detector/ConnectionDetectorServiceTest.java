package com.bosch.myspin.serverimpl.connection.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.serverimpl.service.MySpinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.HeadUnitStandIn;

/** The connected launcher's screen is captured for the car: the frames need the native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionDetectorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent detectorStart() {
        Intent start = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, ConnectionDetectorService.class).equals(intent.getComponent())) {
                start = intent;
            }
        }
        return start;
    }

    private Intent detected() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.bosch.myspin.action.ON_DEVICE_DETECTED".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The launcher starts the detector on the UDP port it configured, for the head units of its
     * detector configuration; a head unit's announcement on this machine gets its socket opened,
     * the launcher is told that a device was detected on the network, and the session runs on it.
     */
    @Test
    public void headUnitAnnouncedOnTheNetworkIsDetectedAndItsSessionRuns() throws Exception {
        HeadUnitHost host = new HeadUnitHost();
        HeadUnitStandIn headUnit = new HeadUnitStandIn(1, 2, 5);
        AppHost.start(null, null);
        Intent start = detectorStart();
        ServiceController<ConnectionDetectorService> detector =
                Robolectric.buildService(ConnectionDetectorService.class, start).create().startCommand(0, 1);
        try {
            headUnit.announce(start.getIntExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", 0));
            for (int i = 0; i < 1000 && detected() == null; i++) {
                host.run(10);
            }
            assertNotNull(detected());
            assertTrue(detected().getBooleanExtra("com.bosch.myspin.extra.NETWORK_DETECTED", false));
            for (int i = 0; i < 1000 && MySpinService.getConnectionState() != 3; i++) {
                host.run(10);
            }
            assertEquals(3, MySpinService.getConnectionState());
        } finally {
            detector.destroy();
            host.stop();
            headUnit.close();
        }
    }
}
