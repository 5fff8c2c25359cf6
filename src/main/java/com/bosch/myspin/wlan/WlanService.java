/*
 * Owns the wireless connection while clients are bound to it. onCreate sets the shared context,
 * builds a ProxyConnection and a HeadUnitLink that reports states through publish, registers a
 * receiver for Bluetooth and Wi-Fi state changes, and then starts the connection. Bound clients
 * register callbacks through the LocalBinder and are told the current state at once. publish
 * stores each new state and fans it out, dropping callbacks that throw RemoteException. The static
 * running reference lets onAppInBackground reach the live instance; onDestroy clears it and undoes
 * onCreate.
 */
package com.bosch.myspin.wlan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BaseConnection;
import unnamed.HeadUnitLink;
import unnamed.InputParams;
import unnamed.ProxyConnection;
import unnamed.SensorData;

/**
 * The bound service that holds the Wi-Fi connection to the car while pages are bound to it: it
 * runs the {@link ProxyConnection} over the link to the head unit and tells its listeners each
 * connectivity state.
 */
public class WlanService extends Service {

    private static final String TAG = "WlanP2P:Service";

    /**
     * The live instance, set in onCreate and cleared in onDestroy. It is volatile because the
     * static onAppInBackground reads it.
     */
    private static volatile WlanService running;

    /**
     * A copy-on-write list, so publish and removeListener can remove entries while iterating
     * without ConcurrentModificationException.
     */
    private final List<IConnectivityCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * The state a new listener receives before the link has published anything.
     */
    private volatile ConnectivityState connectivityState = ConnectivityState.BT_DISCONNECTED;
    private ProxyConnection connection;
    private HeadUnitLink link;

    private final IBinder binder = new LocalBinder();

    /**
     * Hands the radios' on and off to the connection: a radio that comes back on reads as a plain
     * disconnect, after which the connection starts again.
     */
    private final BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is treated as a Wi-Fi change; the filter in onCreate registers only
            // these two actions.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // The ERROR default means a missing extra matches neither branch. Intermediate
                // states such as turning on or off are also ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    connection.forwardSensorData(SensorData.DISCONNECTED, null);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    connection.forwardSensorData(SensorData.DISABLED, null);
                }
            } else {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    connection.forwardParams(InputParams.DISCONNECTED, null);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    connection.forwardParams(InputParams.DISABLED, null);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared context is set before the connection and the link are built and before the
        // connection starts.
        BaseConnection.setContext(getApplicationContext());
        connection = new ProxyConnection(true);
        link = new HeadUnitLink(connection, this::publish);
        // Set before the connection starts, so a return to the foreground from then on reaches
        // this instance.
        running = this;
        IntentFilter radios = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        radios.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(radioReceiver, radios);
        // Started last, after the receiver is registered, so radio changes from that point on
        // reach the connection.
        connection.startConnection(link);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Cleared first so onAppInBackground no longer reaches a connection that is about to be
        // released.
        running = null;
        unregisterReceiver(radioReceiver);
        connection.release();
        listeners.clear();
        super.onDestroy();
    }

    ProxyConnection getConnection() {
        return connection;
    }

    HeadUnitLink getLink() {
        return link;
    }

    /**
     * Coming back to the foreground re-checks what the user may have changed meanwhile.
     */
    static void onAppInBackground(boolean inBackground) {
        // Reads the volatile field once, so the null check and the call use the same instance.
        WlanService service = running;
        // Only the move to the foreground acts here; going to the background changes nothing in
        // the service.
        if (service != null && !inBackground) {
            service.connection.onResume();
        }
    }

    private void publish(ConnectivityState state) {
        // Stored before the fan-out, so a listener added from now on receives this state.
        connectivityState = state;
        for (IConnectivityCallback listener : listeners) {
            try {
                listener.onConnectivityStateChanged(state);
            } catch (RemoteException e) {
                Log.w(TAG, "listener gone: " + e);
                // Removing during iteration is allowed by the copy-on-write list; the loop goes on
                // over its snapshot.
                listeners.remove(listener);
            }
        }
    }

    private class LocalBinder extends Binder implements IWlanService {

        @Override
        public IBinder asBinder() {
            // Returns itself, because the binder is also the IWlanService interface.
            return this;
        }

        @Override
        public void addListener(IConnectivityCallback listener) throws RemoteException {
            listeners.add(listener);
            // The new listener receives the stored state at once, before any later publish.
            listener.onConnectivityStateChanged(connectivityState);
        }

        @Override
        public void removeListener(IBinder listener) {
            for (IConnectivityCallback callback : listeners) {
                // Matches by binder identity, so the caller must pass the same IBinder that the
                // callback's asBinder returns. Every matching callback is removed.
                if (callback.asBinder() == listener) {
                    listeners.remove(callback);
                }
            }
        }

        @Override
        public void recheckPermissions() {
            connection.checkPermissions();
        }

        @Override
        public void retryConnection() {
            connection.retryConnection();
        }
    }
}
