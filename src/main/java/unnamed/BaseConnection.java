package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.bosch.myspin.wlan.ConnectivityState;

/**
 * A stage of the WLAN connection to the head unit. It keeps the current {@link ConnectionState2},
 * hands the transport's events to it and tells its {@link Connection} about each new state. The
 * radios' and permissions' state is read from the app context that the WLAN service sets.
 */
public abstract class BaseConnection {

    private static Context context;

    protected final Object lock = new Object();
    protected ConnectionState2 state;
    protected Connection connection;
    protected final boolean settings;
    protected String ssid;
    protected WifiCredentials credentials;

    private BluetoothState bluetoothState;
    private WifiState2 wifiState;

    protected BaseConnection(boolean featureWarningEnabled) {
        this.settings = featureWarningEnabled;
        this.bluetoothState = readBluetoothState();
        this.wifiState = readWifiState();
    }

    /**
     * Sets the context that the permission and radio checks use.
     */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    private static BluetoothState readBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return BluetoothState.BT_DISABLED;
        }
        try {
            return adapter.getBondedDevices().isEmpty() ? BluetoothState.BT_NOT_PAIRED : BluetoothState.BT_PAIRED;
        } catch (SecurityException e) {
            return BluetoothState.BT_NOT_PAIRED;
        }
    }

    private static WifiState2 readWifiState() {
        if (context == null) {
            return WifiState2.WIFI_NOT_INITIALIZED;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled() ? WifiState2.WIFI_ENABLED : WifiState2.WIFI_DISABLED;
    }

    // ---- logging

    protected void logDebug(String message) {
        Log.d(getConnectionName(), message);
    }

    protected void logInfo(String message) {
        Log.i(getConnectionName(), message);
    }

    protected void logWarning(String message) {
        Log.w(getConnectionName(), message);
    }

    protected void logError(String message) {
        Log.e(getConnectionName(), message);
    }

    // ---- state

    /**
     * Leaves the current state, enters the new one and tells the connection what the user should
     * see now.
     */
    protected void setState(ConnectionState2 newState) {
        synchronized (lock) {
            if (state != null) {
                state.onExit(this);
            }
            state = newState;
            newState.onEnter(this);
            if (connection != null) {
                connection.forwardConnectivityState(getConnectivityState());
            }
        }
    }

    public ConnectivityState getConnectivityState() {
        synchronized (lock) {
            return state != null ? state.getConnectivityState() : ConnectivityState.BT_DISCONNECTED;
        }
    }

    public String getStateDescription() {
        synchronized (lock) {
            return String.valueOf(state);
        }
    }

    protected BluetoothState getBluetoothState() {
        return bluetoothState;
    }

    protected void setBluetoothState(BluetoothState bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    protected WifiState2 getWifiState() {
        return wifiState;
    }

    protected void setWifiState(WifiState2 wifiState) {
        this.wifiState = wifiState;
    }

    public DeviceState getProtocolMessage() {
        if (getConnectivityState() == ConnectivityState.CONNECTED) {
            return DeviceState.CONNECTED;
        }
        return wifiState == WifiState2.WIFI_ENABLED ? DeviceState.READY : DeviceState.DISABLED;
    }

    public boolean isReady() {
        return getConnectivityState() == ConnectivityState.CONNECTED;
    }

    public boolean isActive() {
        return connection != null;
    }

    public boolean isBusy() {
        return isActive() && !isReady();
    }

    // ---- permissions

    protected boolean isSystemAlertWindowGranted() {
        return context == null || Settings.canDrawOverlays(context);
    }

    protected boolean isLocationPermissionGranted() {
        return context == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isLocationEnabled() {
        if (context == null) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager == null || locationManager.isLocationEnabled();
    }

    // ---- actions of the states

    /** Starts the Bluetooth connection. */
    protected void startConnection() {
        startBluetoothConnection();
    }

    protected void closeConnection() {
        onBluetoothConnectionClosed();
    }

    protected void notifyConnected() {
        onBluetoothConnectionEstablished();
    }

    protected void recreateConnection() {
        retryConnection();
    }

    protected void retryInitialization() {
        initializeWifiConnection();
    }

    // ---- lifecycle

    public void startConnection(Connection target) {
        synchronized (lock) {
            connection = target;
        }
    }

    public void stopConnection() {
        synchronized (lock) {
            connection = null;
        }
    }

    public void retryConnection() {
    }

    public void checkPermissions() {
    }

    public void onResume() {
        checkPermissions();
    }

    /** Stops the connection and lets go of everything it holds. */
    public void release() {
        stopConnection();
    }

    // ---- events from the transport

    public void forwardSensorData(SensorData data, DataType2 reason) {
        synchronized (lock) {
            state.onBluetoothState(this, data, reason);
        }
    }

    public void forwardParams(InputParams input, OutputParams output) {
        synchronized (lock) {
            state.onError(this, input, output);
        }
    }

    public void forwardStatus(StatusMessage status) {
        synchronized (lock) {
            state.onMessage(this, status);
        }
    }

    public void forwardInput(InputMessage input) {
        synchronized (lock) {
            state.onEvent(this, input);
        }
    }

    public void forwardInputEvent(InputMessage input) {
        forwardInput(input);
    }

    /** The head unit accepted the Wi-Fi request for this SSID. */
    public void forwardCommand(String ssid) {
        onWifiConnectionResponse(ssid);
    }

    /** The phone joined the head unit's Wi-Fi; the head unit has this address. */
    public void forwardMessage(String ipAddress) {
        synchronized (lock) {
            credentials = new WifiCredentials(ipAddress);
            if (state == WifiState.WIFI_CONNECTING) {
                startWifiConnection();
            }
        }
    }

    /** The head unit answered the Wi-Fi request with a P2P PIN connection. */
    public void forwardEvent(String ssid, String deviceAddress, String pin) {
        onWifiP2pPinConnectionResponse(ssid, deviceAddress, pin);
    }

    /** The head unit answered the Wi-Fi request with an access point. */
    public void forwardText(String ssid, String password, String authentication) {
        onWifiApPskConnectionResponse(ssid, password, authentication);
    }

    // ---- Wi-Fi responses of the head unit

    /**
     * A requested Wi-Fi (P2P push button) is accepted: the phone now connects to it.
     */
    public void onWifiConnectionResponse(String ssid) {
        synchronized (lock) {
            if (state == WifiState.WIFI_REQUESTED) {
                setState(WifiState.WIFI_CONNECTING);
            }
        }
    }

    /** P2P PIN connections are not supported here; subclasses decide what follows. */
    public void onWifiP2pPinConnectionResponse(String ssid, String deviceAddress, String pin) {
    }

    /** Access point connections are not supported here; subclasses decide what follows. */
    public void onWifiApPskConnectionResponse(String ssid, String password, String authentication) {
    }

    // ---- hooks

    protected abstract String getConnectionName();

    protected void onConnectionError(ErrorCode errorCode) {
    }

    protected void initializeWifiConnection() {
    }

    protected void startBluetoothConnection() {
    }

    protected void onBluetoothConnectionEstablished() {
    }

    protected void onBluetoothConnectionClosed() {
    }

    protected void onBluetoothConnectionClosedErroneously() {
    }

    protected void requestWifiConnection() {
    }

    protected void startWifiConnection() {
    }

    protected void onWifiStateChanged() {
    }

    protected void onWifiConnectionEstablished() {
    }

    protected void onWifiConnectionClosed() {
    }

    protected void onWifiConnectionClosedErroneously() {
    }
}
