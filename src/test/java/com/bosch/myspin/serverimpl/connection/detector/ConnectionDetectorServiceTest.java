package com.bosch.myspin.serverimpl.connection.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.IMySpinInitInterface;
import unnamed.LauncherCallbacks;
import unnamed.MySpinServiceController;
import unnamed.NetworkConnectionStore;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetectorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent detectorStart() {
        Intent start = null;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (ConnectionDetectorService.class.getName().equals(intent.getComponent().getClassName())) {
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
     * The launcher starts the detector on the UDP port it configured; a head unit's announcement
     * on this machine gets its socket opened and stored for the session, and the launcher is told
     * that a device was detected on the network.
     */
    @Test
    public void announcedHeadUnitIsDetectedAndItsSocketStored() throws Exception {
        int udpPort = ConnectionDetectorControllerTest.freeUdpPort();
        MySpinServiceController controller = MySpinServiceController.getInstance();
        controller.init(new LauncherCallbacks() {
            @Override
            public void onServiceBound(IMySpinInitInterface service) {
            }

            @Override
            public void onServiceUnbound(boolean error) {
            }
        }, new Notification());
        controller.configureDetectors(true, udpPort, null);
        controller.onResume2(app, new Intent(Intent.ACTION_MAIN));
        controller.enableDetection2(app);
        ServiceController<ConnectionDetectorService> detector =
                Robolectric.buildService(ConnectionDetectorService.class, detectorStart()).create().startCommand(0, 1);

        try (ServerSocket headUnit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (int round = 0; round < 100 && detected() == null; round++) {
                ConnectionDetectorControllerTest.send(udpPort,
                        ConnectionDetectorControllerTest.announcement(headUnit.getLocalPort(), "Any"));
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(detected());
            assertTrue(detected().getBooleanExtra("com.bosch.myspin.extra.NETWORK_DETECTED", false));
            try (Socket accepted = headUnit.accept(); Socket stored = NetworkConnectionStore.getInstance().takeSocket()) {
                assertEquals(headUnit.getLocalPort(), stored.getPort());
            }
        } finally {
            controller.onPause2(app);
            detector.destroy();
            // the launcher's defaults again
            controller.configureDetectors(true, 8158, null);
            controller.setBroadcastListenerEnabled(false);
        }
    }
}
