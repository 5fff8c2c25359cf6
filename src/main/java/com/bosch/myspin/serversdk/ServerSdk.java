package com.bosch.myspin.serversdk;

import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import com.bosch.myspin.serversdk.service.client.ServiceClient;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;
import com.bosch.myspin.serversdk.vehicledata.TimestampedBundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AudioEvent;
import unnamed.AudioInfo;
import unnamed.AudioType;

/**
 * The SDK as the app's own virtual apps use it: the connection to the head unit, its capabilities,
 * audio focus, navigation, phone calls and vehicle data. Calls go to the projection service through
 * the app's {@link ServiceClient}; while nothing is connected the answers say so (not connected,
 * capability unavailable, false or null).
 */
public final class ServerSdk {

    /** Navigation capability: the head unit can navigate to a destination. */
    public static final int NAVIGATION_AVAILABLE = 0;
    /** Navigation capability: no navigation (or no head unit). */
    public static final int NAVIGATION_UNAVAILABLE = 1;

    /** Audio control sent with method 3: ask for the channel. */
    public static final int AUDIO_CONTROL_REQUEST = 0;
    /** Audio control sent with method 3: give the channel back. */
    public static final int AUDIO_CONTROL_RELEASE = 1;

    private static final ServerSdk INSTANCE = new ServerSdk();

    /**
     * Is told whether the app is shown on the head unit.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private final CopyOnWriteArrayList<DataCallback> dataCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VisibilityListener> visibilityListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<StateListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VehicleDataListener> vehicleDataListeners = new CopyOnWriteArrayList<>();
    private final Map<Long, TimestampedBundle> vehicleData = new HashMap<>();

    private volatile ServiceClient serviceClient;
    private volatile boolean connected;
    private volatile Bundle clientData;
    private volatile boolean visible;

    private ServerSdk() {
    }

    public static ServerSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the {@link ServiceClient} once it is bound to the service, and with null when the
     * binding is gone.
     */
    public void setServiceClient(ServiceClient client) {
        serviceClient = client;
        if (client == null) {
            onConnectionChanged(false);
        }
    }

    public boolean isConnected() {
        return connected && serviceClient != null;
    }

    // ---- state reported by the service client ----

    /**
     * The head unit was connected or disconnected.
     */
    public void onConnectionChanged(boolean isConnected) {
        if (connected == isConnected) {
            return;
        }
        connected = isConnected;
        if (!isConnected) {
            clientData = null;
            synchronized (vehicleData) {
                vehicleData.clear();
            }
            onVisibilityChanged(false);
        }
        for (StateListener listener : connectionListeners) {
            listener.onStateChanged(isConnected);
        }
    }

    /**
     * The head unit's data (screen, capabilities) for this app.
     */
    public void onClientData(Bundle data) {
        clientData = data;
    }

    /**
     * The app was shown on or removed from the head unit.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (visible == isVisible) {
            return;
        }
        visible = isVisible;
        for (VisibilityListener listener : visibilityListeners) {
            listener.onVisibilityChanged(isVisible);
        }
    }

    /**
     * A dialog of the app was shown over its activity (true) or dismissed.
     */
    public void onDialogShown(Dialog dialog, boolean shown) {
        ServiceClient client = serviceClient;
        if (client != null) {
            client.onDialogShown(dialog, shown);
        }
    }

    /**
     * An audio event of the head unit (message 4 of the service).
     */
    public void onAudioEvent(AudioType type, AudioEvent event, AudioInfo info) {
        for (DataCallback callback : dataCallbacks) {
            callback.dispatch(type, event, info);
        }
    }

    /**
     * A vehicle value arrived.
     */
    public void onVehicleData(long key, TimestampedBundle data) {
        synchronized (vehicleData) {
            vehicleData.put(key, data);
        }
        for (VehicleDataListener listener : vehicleDataListeners) {
            listener.onVehicleData(data.getTimestamp(), data);
        }
    }

    // ---- listeners ----

    public void register(DataCallback callback) {
        dataCallbacks.addIfAbsent(callback);
    }

    public void unregister(DataCallback callback) {
        dataCallbacks.remove(callback);
    }

    public void addListener(VisibilityListener listener) {
        visibilityListeners.addIfAbsent(listener);
    }

    public void removeListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    public void addConnectionListener(StateListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    public void removeConnectionListener(StateListener listener) {
        connectionListeners.remove(listener);
    }

    public void addVehicleDataListener(VehicleDataListener listener) {
        vehicleDataListeners.addIfAbsent(listener);
    }

    public void removeVehicleDataListener(VehicleDataListener listener) {
        vehicleDataListeners.remove(listener);
    }

    // ---- capabilities ----

    /**
     * @return whether the app runs on the head unit (connected, with the head unit's data).
     */
    public boolean isInStackedMode() {
        return isConnected() && clientData != null;
    }

    public boolean isAudioManagementEnabled() {
        Bundle data = clientData;
        return isConnected() && data != null
                && data.getBoolean("com.bosch.myspin.clientdata.KEY_HAS_AUDIOHANDLING_CAPABILITY");
    }

    /**
     * @return whether the head unit is a two-wheeler's (its screens take the compact layouts).
     */
    public boolean isTwoWheeler() {
        Bundle data = clientData;
        return isConnected() && data != null
                && data.getBoolean("com.bosch.myspin.clientdata.KEY_IS_TWO_WHEELER");
    }

    public boolean canInitiatePhoneCall() throws ServerSdkException {
        Bundle data = clientData;
        return isConnected() && data != null
                && data.getBoolean("com.bosch.myspin.clientdata.KEY_HAS_PHONE_CALL_CAPABILITY");
    }

    /**
     * @return {@link #NAVIGATION_AVAILABLE} when the head unit can navigate, otherwise another
     * value.
     */
    public int getNavigationCapability() throws ServerSdkException {
        if (!isConnected()) {
            return NAVIGATION_UNAVAILABLE;
        }
        Bundle result = callReturnMethod(8, new Bundle());
        return result == null ? NAVIGATION_UNAVAILABLE
                : result.getInt("com.bosch.myspin.KEY_NAVIGATION_CAPABILITY", NAVIGATION_UNAVAILABLE);
    }

    // ---- calls ----

    public void requestAudio(AudioType type) throws ServerSdkException {
        sendAudioControl(AUDIO_CONTROL_REQUEST, type);
    }

    public void releaseAudio(AudioType type) throws ServerSdkException {
        sendAudioControl(AUDIO_CONTROL_RELEASE, type);
    }

    private void sendAudioControl(int control, AudioType type) throws ServerSdkException {
        Bundle data = new Bundle();
        data.putInt("KEY_AUDIO_CONTROL", control);
        data.putInt("KEY_AUDIO_TYPE", type.getValue());
        connection().sendMessage(3, data);
    }

    /**
     * Starts the head unit's navigation to the destination in the bundle (the
     * com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_* extras).
     *
     * @return whether the navigation was started.
     */
    public boolean navigateTo(Bundle destination) throws ServerSdkException {
        if (!isConnected()) {
            return false;
        }
        Bundle result = callReturnMethod(9, new Bundle(destination));
        return result != null && result.getBoolean("com.bosch.myspin.KEY_NAVIGATE_TO_RESULT");
    }

    /**
     * Places a phone call through the head unit.
     *
     * @return false when no head unit is connected.
     */
    public boolean initiatePhoneCall(String name, String number) throws ServerSdkException {
        if (!isConnected()) {
            return false;
        }
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("phonenumber", number);
        connection().sendMessage(20, data);
        return true;
    }

    /**
     * @return the last value of the given vehicle data key (2 = vehicle moving), null if none came.
     */
    public TimestampedBundle getVehicleData(long key) throws ServerSdkException {
        synchronized (vehicleData) {
            return vehicleData.get(key);
        }
    }

    /**
     * Lets the head unit's keyboard write into the given field.
     */
    public void registerEditText(EditText editText, TextView.OnEditorActionListener listener) {
        KeyboardRegister.getInstance().register(editText, listener);
    }

    private ServiceClient connection() throws ServerSdkException {
        ServiceClient client = serviceClient;
        if (client == null || !connected) {
            throw new ServerSdkException("No car connection");
        }
        return client;
    }

    private Bundle callReturnMethod(int method, Bundle data) throws ServerSdkException {
        try {
            return connection().callReturnMethod(method, data);
        } catch (RemoteException e) {
            throw new ServerSdkException("MySpinService not reachable: " + e);
        }
    }
}
