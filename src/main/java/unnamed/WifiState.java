/*
 * Each constant maps a Wi-Fi stage state to the connectivity state reported outward, and reacts to
 * errors, status messages, Wi-Fi closure and Bluetooth changes by calling the connection's
 * setState and callbacks. onEnter, onExit and onEvent do nothing. Only WIFI_CONNECTED reports
 * CONNECTED, and the four states before the link report BT_CONNECTED.
 */
package unnamed;

import com.bosch.myspin.wlan.ConnectivityState;

/**
 * The states of the Wi-Fi stage ({@link WifiConnection}, protocol V2): the Wi-Fi request to the
 * head unit, the P2P connect and the connected link.
 */
public enum WifiState implements ConnectionState2 {
    WIFI_DISCONNECTED(ConnectivityState.BT_CONNECTED),
    WIFI_NOT_INITIALIZED(ConnectivityState.BT_CONNECTED),
    WIFI_REQUESTED(ConnectivityState.BT_CONNECTED),
    WIFI_CONNECTING(ConnectivityState.BT_CONNECTED),
    WIFI_CONNECTED(ConnectivityState.CONNECTED),
    WIFI_ERROR(ConnectivityState.ERROR),
    WIFI_DISABLED(ConnectivityState.WLAN_DISABLED);

    private final ConnectivityState connectivityState;

    WifiState(ConnectivityState connectivityState) {
        this.connectivityState = connectivityState;
    }

    @Override
    public ConnectivityState getConnectivityState() {
        return connectivityState;
    }

    @Override
    public void onEnter(BaseConnection connection) {
    }

    @Override
    public void onExit(BaseConnection connection) {
    }

    @Override
    public void onError(BaseConnection connection, InputParams input, OutputParams output) {
        if (input == InputParams.DISABLED) {
            connection.setWifiState(WifiState2.WIFI_DISABLED);
            // A disable always records WIFI_DISABLED on the connection and notifies it. The stage
            // itself moves to WIFI_DISABLED only from the three states that had started a request
            // or a link; DISCONNECTED, NOT_INITIALIZED, ERROR and DISABLED stay where they are.
            if (this == WIFI_REQUESTED || this == WIFI_CONNECTING || this == WIFI_CONNECTED) {
                connection.setState(WIFI_DISABLED);
            }
            connection.onWifiStateChanged();
        } else if (input == InputParams.DISCONNECTED) {
            // A lost link counts as an erroneous close only while connected; before that, only
            // NOT_INITIALIZED reacts, and every other state ignores it.
            if (this == WIFI_CONNECTED) {
                connection.onWifiConnectionClosedErroneously();
            } else if (this == WIFI_NOT_INITIALIZED) {
                // the adapter is up now, so the request can go out
                connection.setWifiState(WifiState2.WIFI_ENABLED);
                // The state moves to WIFI_REQUESTED before the request is sent, so anything the
                // request triggers already sees the new state.
                connection.setState(WIFI_REQUESTED);
                connection.requestWifiConnection();
            }
        }
    }

    @Override
    public void onMessage(BaseConnection connection, StatusMessage message) {
        // A message counts only in its matching state: WIFI_CONNECTED and WIFI_REFUSED only while
        // connecting, and WIFI_CLOSED only while connected. Any other pairing is ignored.
        if (this == WIFI_CONNECTING && message == StatusMessage.WIFI_CONNECTED) {
            connection.setState(WIFI_CONNECTED);
            connection.onWifiConnectionEstablished();
        } else if (this == WIFI_CONNECTING && message == StatusMessage.WIFI_REFUSED) {
            // The error is reported while the state is still WIFI_CONNECTING, and the state moves
            // to WIFI_ERROR after that.
            connection.onConnectionError(ErrorCode.USER_DENIED_JOIN);
            connection.setState(WIFI_ERROR);
        } else if (this == WIFI_CONNECTED && message == StatusMessage.WIFI_CLOSED) {
            connection.onWifiConnectionClosedErroneously();
        }
    }

    @Override
    public void onEvent(BaseConnection connection, InputMessage event) {
    }

    @Override
    public void onWifiClosed(BaseConnection connection) {
        // Only the connection's recorded Wi-Fi state is reset; the stage state itself stays as it
        // is.
        connection.setWifiState(WifiState2.WIFI_NOT_INITIALIZED);
    }

    /**
     * The Wi-Fi stage runs on the Bluetooth link; once it ends, the stage ends too.
     */
    @Override
    public void onBluetoothState(BaseConnection connection, SensorData state, DataType2 reason) {
        // Nothing happens while Bluetooth is still connected or once the stage is already
        // disconnected. Otherwise a CLOSE reason counts as a normal close and any other reason as
        // an erroneous one.
        if (state == SensorData.CONNECTED || this == WIFI_DISCONNECTED) {
            return;
        }
        if (reason == DataType2.CLOSE) {
            connection.onBluetoothConnectionClosed();
        } else {
            connection.onBluetoothConnectionClosedErroneously();
        }
    }
}
