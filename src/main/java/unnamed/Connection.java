package unnamed;

import com.bosch.myspin.wlan.ConnectivityState;

/**
 * The WLAN set-up channel to the head unit (Bluetooth first, then Wi-Fi). {@link ProxyConnection}
 * is this channel for its Wi-Fi delegate and passes the calls on to the transport.
 */
public interface Connection {

    TitledOption getConnectionInfo();

    /** Starts the Bluetooth connection, which must be up within the given seconds. */
    void setTimeout(int seconds) throws ConnectionInUseException, ConnectionBusyException,
            ConnectionLostException, InvalidWifiParameterException;

    void initializeWifi();

    void requestWifi(String ssid) throws InvalidWifiParameterException, ConnectionLostException,
            InvalidSsidException, InvalidStateException, SendException;

    void startWifi(String ipAddress, int timeoutSeconds) throws MessageException;

    void reportError(ErrorCode code) throws InvalidWifiParameterException, ConnectionLostException,
            IoException, SendException;

    void reportUnrecoverableError();

    void sendRequest(DeviceState deviceState) throws InvalidWifiParameterException,
            ConnectionLostException, IoException, SendException;

    void requestConnection() throws ConnectionRequestException;

    void finishRequest() throws InvalidWifiParameterException, ConnectionLostException, IoException,
            SendException;

    void sendRecord(String first, String second, String third, long value) throws MessageException;

    void forwardConnectivityState(ConnectivityState connectivityState);

    void onStop();

    void onClose();
}
