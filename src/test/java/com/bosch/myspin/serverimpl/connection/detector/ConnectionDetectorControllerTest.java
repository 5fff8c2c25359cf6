/*
 * Drives ConnectionDetectorController over loopback with real sockets. The helpers build a JSON
 * announcement, send it as one UDP datagram and pick a free UDP port. The test registers a
 * listener, enables broadcast and starts detection with a whitelist that accepts only the
 * manufacturer "Good". It then sends announcements until the listener reports a socket, and checks
 * that this socket reached the announced local server port.
 */
package com.bosch.myspin.serverimpl.connection.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetectorControllerTest {

    static String announcement(int port, String manufacturer) {
        return "{\"hostname\":\"127.0.0.1\",\"port\":" + port + ",\"version\":1,\"identification\":"
                + "{\"manufacturer\":\"" + manufacturer + "\",\"model\":\"M\",\"vendor\":\"V\",\"version\":\"1\"}}";
    }

    static void send(int port, String text) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /**
     * Port 0 lets the system choose a port. The socket is closed on return so that the detector
     * can bind that port.
     */
    static int freeUdpPort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * A head unit announces itself on the UDP port: stray datagrams and units that the whitelist
     * refuses are skipped, and the first accepted one gets its socket connected and reported.
     */
    @Test
    public void announcedHeadUnitIsConnectedAfterStrayAndRefusedDatagrams() throws Exception {
        final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
        final CountDownLatch detected = new CountDownLatch(1);
        ConnectionDetectorController controller = new ConnectionDetectorController(null);
        controller.setBroadcastDetector(new ConnectionDetectorController.DetectionListener() {
            @Override
            public void onNetworkConnectionDetected(Socket socket, BroadcastMessage message) {
                sockets.add(socket);
                detected.countDown();
            }
        });
        controller.setBroadcastEnabled(true);

        // Only the MANUFACTURER key is constrained, to "Good", so the "Other" announcement is
        // refused.
        Map<IdentificationWhitelist.IdentificationKey, List<String>> allowed = new HashMap<>();
        allowed.put(IdentificationWhitelist.IdentificationKey.MANUFACTURER, Collections.singletonList("Good"));
        IdentificationWhitelist whitelist = new IdentificationWhitelist();
        whitelist.addIdentification(allowed);

        int udpPort = freeUdpPort();
        // The listening socket is bound to loopback on a system-chosen port with a backlog of 1.
        // Its port is the one the announcements carry.
        try (ServerSocket headUnit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            controller.startDetection(udpPort, whitelist);
            // The receiver binds the port a little later; each round sends a stray datagram and a
            // refused announcement before the accepted one, until one round is heard.
            boolean heard = false;
            // Up to 15 rounds, each waiting at most 2 s on the latch, so a missing detection fails
            // after about 30 s.
            for (int round = 0; round < 15 && !heard; round++) {
                send(udpPort, "not json");
                send(udpPort, announcement(headUnit.getLocalPort(), "Other"));
                Thread.sleep(20);
                send(udpPort, announcement(headUnit.getLocalPort(), "Good"));
                heard = detected.await(2, TimeUnit.SECONDS);
            }
            assertTrue(heard);
            // Accepting after the latch works because the detector's connection already waits in
            // the backlog.
            try (Socket accepted = headUnit.accept()) {
                assertEquals(1, sockets.size());
                assertTrue(sockets.get(0).isConnected());
                // A connected socket's getPort is the remote port, so this proves it connected to
                // the announced head unit.
                assertEquals(headUnit.getLocalPort(), sockets.get(0).getPort());
            }
            sockets.get(0).close();
        } finally {
            // Stopping in finally releases the UDP port and the detector even when an assertion
            // fails.
            controller.stopDetection();
        }
    }
}
