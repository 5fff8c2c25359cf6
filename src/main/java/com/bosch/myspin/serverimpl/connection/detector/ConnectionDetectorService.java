/*
 * An Android service that is started, not bound (onBind returns null), and detects a head unit
 * over UDP broadcast. onCreate builds the controller and registers this service as its listener.
 * Each valid start command sets whether broadcast detection is enabled and then asks the
 * controller to start. A detected socket is closed if the mySPIN service is busy; otherwise it is
 * stored with its message in NetworkConnectionStore and announced by a broadcast intent. onDestroy
 * stops detection.
 */
package com.bosch.myspin.serverimpl.connection.detector;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorController.DetectionListener;
import com.bosch.myspin.serverimpl.service.MySpinService;

import java.io.IOException;
import java.net.Socket;

import unnamed.Logger;
import unnamed.NetworkConnectionStore;

/**
 * This Android Service detects a HU as a sink device and stores the corresponding Socket.
 */
public class ConnectionDetectorService extends Service implements DetectionListener {

    private static final Logger.LogCategory logger = Logger.LogCategory.ConnectionDetector;

    private ConnectionDetectorController connectionDetector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logInfo(logger, "ConnectionDetectorService/onCreate");
        super.onCreate();
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        connectionDetector = new ConnectionDetectorController(connectivityManager);
        connectionDetector.setBroadcastDetector(this);
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(logger, "ConnectionDetectorService/onDestroy");
        super.onDestroy();
        connectionDetector.stopDetection();
    }

    @Override
    public int onStartCommand(Intent intent, final int flag, int startId) {
        // A null intent, another action or missing extras are only logged, and detection is not
        // started.
        if (intent == null || !"com.bosch.myspin.action.START_DETECTOR".equals(intent.getAction())
                || intent.getExtras() == null) {
            Logger.logError(logger, "ConnectionDetectorService/ started with an invalid intent!");
        } else {
            // A missing port reads as 0, and the BroadcastDetector constructor rejects ports of 0
            // or less with an IllegalArgumentException.
            int port = intent.getExtras().getInt("com.bosch.myspin.extra.UDP_BROADCAST_PORT");
            boolean isBroadcastEnabled = intent.getExtras().getBoolean(
                    "com.bosch.myspin.extra.EXTRA_BROADCAST_LISTENER_ENABLED");
            IdentificationWhitelist whitelist = (IdentificationWhitelist)intent.getExtras().getSerializable(
                    "com.bosch.myspin.extra.WHITELISTED_ACCESSORIES");

            // This must come before startDetection, which returns early while broadcast is
            // disabled.
            connectionDetector.setBroadcastEnabled(isBroadcastEnabled);

            Logger.logInfo(logger, "ConnectionDetectorService/started with valid intent");
            connectionDetector.startDetection(port, whitelist);
        }
        // After the system kills the process, the service is not recreated to run without an
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onNetworkConnectionDetected(Socket mySpinSocket, BroadcastMessage message) {
        Logger.logDebug(logger, "ConnectionDetectorService/onNetworkConnectionDetected");
        // A connection state of 0 means the service is idle
        if (MySpinService.getConnectionState() != 0) {
            Logger.logWarning(logger, "ConnectionDetectorService/onResume: "
                             + "mySPIN.Service is not idle, network is ignored");
            // The socket is closed and the service stops itself; onDestroy then stops detection.
            try {
                mySpinSocket.close();
            } catch (IOException e) {
                Logger.logWarning(logger, "ConnectionDetectorService/socket close failed", e);
            }
            stopSelf();
            return;
        }

        final Intent connectionAnnouncement = new Intent("com.bosch.myspin.action.ON_DEVICE_DETECTED");
        connectionAnnouncement.putExtra("com.bosch.myspin.extra.NETWORK_DETECTED", true);

        // Both values are stored before the announcement is sent, so receivers of the intent can
        // read them from the store.
        NetworkConnectionStore.getInstance().setBroadcastMessage(message);
        NetworkConnectionStore.getInstance().setSocket(mySpinSocket);

        sendBroadcast(connectionAnnouncement);
    }

}
