package unnamed;

import com.bosch.myspin.wlan.ConnectivityState;

/**
 * A state of a {@link BaseConnection}; the connection hands each event to its current state.
 */
public interface ConnectionState2 {

    ConnectivityState getConnectivityState();

    void onEnter(BaseConnection connection);

    void onExit(BaseConnection connection);

    void onError(BaseConnection connection, InputParams input, OutputParams output);

    void onMessage(BaseConnection connection, StatusMessage message);

    void onEvent(BaseConnection connection, InputMessage event);

    void onWifiClosed(BaseConnection connection);

    void onBluetoothState(BaseConnection connection, SensorData state, DataType2 reason);
}
