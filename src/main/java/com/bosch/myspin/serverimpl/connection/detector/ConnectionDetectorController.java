/*
 * Owns a single BroadcastDetector, created on the first allowed start, and passes the first
 * connected socket on to a DetectionListener. startDetection checks three things in order: that no
 * connection was detected, that detection is not running, and that broadcast is enabled.
 * setBroadcastEnabled(true) must therefore come first, or the start does nothing. Once a socket is
 * detected, connectionDetected stays true, so every later start on this object is ignored.
 * socketFactoryProvider supplies the factories that the detector tries for each broadcast.
 */
package com.bosch.myspin.serverimpl.connection.detector;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

import unnamed.Logger;

/**
 * This class controls the UDP/IP broadcast detector.
 */
class ConnectionDetectorController implements BroadcastDetector.ConnectionListener {

    private static final Logger.LogCategory logger = Logger.LogCategory.ConnectionDetector;

    private final ConnectivityManager connectivityManager;
    private Detector detector;
    private DetectionListener broadcastDetector;

    private boolean connectionDetected;

    private final AtomicBoolean broadcastEnabled = new AtomicBoolean(false);

    BroadcastDetector.SocketFactoryProvider socketFactoryProvider = new BroadcastDetector.SocketFactoryProvider() {

        // Collects the socket factory of every network whose capabilities include the given
        // transport; sockets from such a factory go through that network. A null connectivity
        // manager gives an empty list. A network whose capabilities come back null is skipped.
        private List<SocketFactory> getTransportSocketFactories(int transport) {
            List<SocketFactory> factories = new ArrayList<>();

            if (connectivityManager == null) {
                return factories;
            }

            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(transport)) {
                    factories.add(network.getSocketFactory());
                }
            }

            return factories;
        }

        @Override
        public List<SocketFactory> getSocketFactories() {
            // The order sets the timing, because the detector schedules one attempt per factory, 3
            // seconds apart, in list order. With one Wi-Fi and one cellular network, the default
            // factory tries at 0 s, Wi-Fi at 3 s and cellular at 6 s. Because the default factory
            // is always added, the list is never empty.
            List<SocketFactory> factories = new ArrayList<>();

            factories.add(SocketFactory.getDefault());
            factories.addAll(getTransportSocketFactories(NetworkCapabilities.TRANSPORT_WIFI));
            factories.addAll(getTransportSocketFactories(NetworkCapabilities.TRANSPORT_CELLULAR));

            return factories;
        }
    };

    /**
     * Constructor
     *
     * @param cm connectivity manager used to look up the socket factories of the available networks
     */
    ConnectionDetectorController(ConnectivityManager cm) {
        connectivityManager = cm;
    }

    /**
     * Called from one of the detector's connection threads. Detection is stopped before the
     * listener gets the socket.
     */
    @Override
    public void onSocketDetected(Socket mySpinSocket, BroadcastMessage message) {
        Logger.logInfo(logger, "ConnectionDetectorController/onNetworkDetected");
        // Never reset, so this controller detects at most one connection.
        connectionDetected = true;
        stopDetection();
        if (broadcastDetector != null) {
            broadcastDetector.onNetworkConnectionDetected(mySpinSocket, message);
        }
    }

    void setBroadcastEnabled(boolean enabled) {
        Logger.logInfo(logger, "ConnectionDetectorController/enableBroadcastDetector " + enabled);
        broadcastEnabled.set(enabled);
    }

    boolean isDetecting() {
        return detector != null && detector.isRunning();
    }

    void setBroadcastDetector(DetectionListener detector) {
        broadcastDetector = detector;
    }

    /**
     * Starts the connection detector
     */

    synchronized void startDetection(int broadcastPort, IdentificationWhitelist whitelist) {
        // Repeat calls are only logged.
        if (connectionDetected || isDetecting()) {
            Logger.logError(logger, "ConnectionDetectorController/start is ignored. "
                    + "Detection is running, or a connection is already detected.");
            return;
        }

        Logger.logInfo(logger, "ConnectionDetectorController/start on broadcast port: " + broadcastPort);
        if (!broadcastEnabled.get()) {
            Logger.logInfo(logger, "ConnectionDetectorController/broadcastDetector is not enabled");
            return;
        }

        // The detector is built once, so later calls with a different port or whitelist keep the
        // first values.
        if (detector == null) {
            detector = new BroadcastDetector(this, socketFactoryProvider, broadcastPort, whitelist);
        }

        detector.start();
    }

    /**
     * Stops the connection detector
     */
    synchronized void stopDetection() {
        // Does nothing when detection was never started.
        if (detector != null) {
            detector.stop();
        }
        Logger.logInfo(logger, "ConnectionDetectorController/stop");
    }

    interface DetectionListener {
        void onNetworkConnectionDetected(Socket mySpinSocket, BroadcastMessage message);
    }

}
