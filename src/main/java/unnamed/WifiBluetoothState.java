/*
 * A state machine for a connection that needs both Bluetooth and Wi-Fi. Each constant is one
 * state: it reports a ConnectivityState and reacts to Wi-Fi-closed, error and Bluetooth events by
 * calling connection.setState and by starting, retrying, recreating or closing the connection. The
 * defaults at the end keep the connection's Wi-Fi and Bluetooth flags current, and each override
 * calls super first. Transitions therefore read the flags as already updated by the event being
 * handled. For example, a Bluetooth DISCONNECTED with no reason first turns a NOT_PAIRED flag into
 * PAIRED, and only then does BLUETOOTH_NOT_PAIRED test for BT_PAIRED.
 */
package unnamed;

import com.bosch.myspin.wlan.ConnectivityState;

/**
 * A constant overrides only the events that drive its own transitions; all others fall through to
 * the shared defaults below.
 */
public enum WifiBluetoothState implements ConnectionState2 {
    /**
     * The Wi-Fi may be available, but there is no active Bluetooth connection
     */
    BLUETOOTH_DISCONNECTED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_DISCONNECTED;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry initialization");
                connection.retryInitialization();
            }
        }
    },

    /**
     * Recreate connection on disconnect
     */
    BLUETOOTH_RECREATE_ON_DISCONNECT {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_DISCONNECTED;
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            if (state == SensorData.DISCONNECTED) {
                connection.setState(BLUETOOTH_DISCONNECTED);
                connection.recreateConnection();
            }
        }
    },
    /**
     * Bluetooth connection is being established.
     */
    BLUETOOTH_CONNECTING {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_CONNECTING;
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            switch (state) {
                case DISCONNECTED:
                    if (null != data) {
                        switch (data) {
                            case UNKNOWN:
                            case INITIALIZATION_FAILED:
                            case TIMEOUT:
                                // retry connection
                                connection.logWarning("Bluetooth connection failed due to " + data + " -> Retry");
                                connection.setState(BLUETOOTH_CONNECTING);
                                connection.startConnection();
                                break;
                            case DISABLED:
                                connection.logWarning("Bluetooth disabled -> Wait for enable and retry");
                                // The flag is set here because the default handler updates it only
                                // for state DISABLED, not for DISCONNECTED with reason DISABLED.
                                connection.setBluetoothState(BluetoothState.BT_DISABLED);
                                connection.setState(BLUETOOTH_DISABLED);
                                break;
                            case NOT_PAIRED:
                                connection.logWarning("Bluetooth no longer paired-> Wait for pairing and retry");
                                connection.setBluetoothState(BluetoothState.BT_NOT_PAIRED);
                                connection.setState(BLUETOOTH_NOT_PAIRED);
                                break;
                            case CLOSE:
                                connection.logInfo("Bluetooth connection was closed intentionally");
                                connection.setState(BLUETOOTH_DISCONNECTED);
                                connection.closeConnection();
                                break;
                            case UNSUPPORTED_PROTOCOL_VERSION:
                                connection.logWarning("IVI uses an unsupported protocol version -> Manual Retry");
                                // Protocol mismatches go to BLUETOOTH_ERROR, which reacts to
                                // Bluetooth reports only through the defaults, so no connection
                                // attempt starts from there on its own.
                                connection.setState(BLUETOOTH_ERROR);
                                break;
                            case UNSUPPORTED_CONNECTION_OPTIONS:
                                connection.logWarning("IVI offers an incompatible connection type -> Manual Retry");
                                connection.setState(BLUETOOTH_ERROR);
                                // Reasons not listed here leave the state and the connection
                                // unchanged.
                                break;
                        }
                    } else {
                        // A reasonless disconnect is treated like an intentional close: the
                        // connection is closed as well.
                        connection.logInfo("Bluetooth connection closed without error");
                        connection.setState(BLUETOOTH_DISCONNECTED);
                        connection.closeConnection();
                    }
                    break;
                case DISABLED:
                    // The default handler has already set the Bluetooth flag for DISABLED and
                    // NOT_PAIRED, so only the state changes here.
                    connection.setState(BLUETOOTH_DISABLED);
                    break;
                case NOT_PAIRED:
                    connection.setState(BLUETOOTH_NOT_PAIRED);
                    break;
                case CONNECTED:
                    connection.logInfo("Bluetooth connection established");
                    connection.setState(BLUETOOTH_CONNECTED);
                    // Listeners are notified only after the state is already BLUETOOTH_CONNECTED.
                    connection.notifyConnected();
                    break;
            }
        }
    },

    /**
     * Bluetooth connection is established.
     */
    BLUETOOTH_CONNECTED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_CONNECTED;
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            if (state == SensorData.DISCONNECTED) {
                // Only CLOSE also closes the connection; any other reason, or none, just moves to
                // BLUETOOTH_DISCONNECTED.
                if (data == DataType2.CLOSE) {
                    connection.logInfo("Bluetooth connection was closed intentionally");
                    connection.setState(BLUETOOTH_DISCONNECTED);
                    connection.closeConnection();
                } else {
                    connection.logInfo("Bluetooth connection closed");
                    connection.setState(BLUETOOTH_DISCONNECTED);
                }
            }
        }
    },

    /**
     * A Bluetooth connection error that needs a manual retry.
     */
    BLUETOOTH_ERROR {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.ERROR;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry Initialization");
                connection.retryInitialization();
            }
        }
    },

    /**
     * Wi-Fi may be available, but Bluetooth is not paired
     */
    BLUETOOTH_NOT_PAIRED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_NOT_PAIRED;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry Initialization");
                connection.retryInitialization();
            }
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            switch (state) {
                case DISABLED:
                    connection.setState(BLUETOOTH_DISABLED);
                    break;
                case DISCONNECTED:
                    // inform about the missing system alert window, before handling bluetooth states
                    if (!connection.isSystemAlertWindowGranted()) {
                        connection.logInfo("System alert window permission not granted.");
                        connection.setState(WifiBluetoothState.SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED);
                    } else if (!connection.isLocationPermissionGranted()) {
                        connection.logInfo("Location permission not granted.");
                        connection.setState(WifiBluetoothState.LOCATION_PERMISSION_NOT_GRANTED);
                    } else if (connection.getBluetoothState() == BluetoothState.BT_PAIRED) {
                        // start connection if both are available
                        switch (connection.getWifiState()) {
                            case WIFI_ENABLED:
                                connection.logInfo("Bluetooth and Wi-Fi are enabled -> Start Connection");
                                connection.setState(BLUETOOTH_CONNECTING);
                                connection.startConnection();
                                break;
                            case WIFI_NOT_INITIALIZED:
                                connection.logInfo("Wi-Fi not initialized -> Wait");
                                connection.setState(WIFI_NOT_INITIALIZED);
                                break;
                            case WIFI_DISABLED:
                                connection.logInfo("Wi-Fi not enabled -> Wait");
                                connection.setState(WIFI_DISABLED);
                                break;
                        }
                    }
                    // A DISCONNECTED that carries a reason, or that arrives while the flag is not
                    // BT_PAIRED, leaves this state as it is.
                    break;
            }
        }
    },

    /**
     * Wi-Fi may be available, but Bluetooth is disabled.
     */
    BLUETOOTH_DISABLED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_DISABLED;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry Initialization");
                connection.retryInitialization();
            }
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            switch (state) {
                case DISCONNECTED:
                    // inform about the missing system alert window, before handling bluetooth states
                    if (!connection.isSystemAlertWindowGranted()) {
                        connection.logInfo("System alert window permission not granted.");
                        connection.setState(WifiBluetoothState.SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED);
                    } else if (!connection.isLocationPermissionGranted()) {
                        connection.logInfo("Location permission not granted.");
                        connection.setState(WifiBluetoothState.LOCATION_PERMISSION_NOT_GRANTED);
                    } else if (connection.getBluetoothState() == BluetoothState.BT_PAIRED) {
                        // start connection if both are available
                        switch (connection.getWifiState()) {
                            case WIFI_ENABLED:
                                connection.logInfo("Bluetooth and Wi-Fi are enabled -> Start Connection");
                                connection.setState(BLUETOOTH_CONNECTING);
                                connection.startConnection();
                                break;
                            case WIFI_NOT_INITIALIZED:
                                connection.logInfo("Wi-Fi not initialized -> Wait");
                                connection.setState(WIFI_NOT_INITIALIZED);
                                break;
                            case WIFI_DISABLED:
                                connection.logInfo("Wi-Fi not enabled -> Wait");
                                connection.setState(WIFI_DISABLED);
                                break;
                        }
                    }
                    break;
                case NOT_PAIRED:
                    connection.setState(BLUETOOTH_NOT_PAIRED);
                    break;
            }
        }
    },

    /**
     * Wi-Fi adapter has been disabled or not enabled yet.
     */
    WIFI_NOT_INITIALIZED {

        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.BT_DISCONNECTED;
        }

        @Override
        public void onEnter(final BaseConnection connection) {
            super.onEnter(connection);
            if (connection.getWifiState() == WifiState2.WIFI_ENABLED) {
                connection.logInfo("Bluetooth and Wi-Fi enabled -> Start Connection");
                connection.setState(BLUETOOTH_CONNECTING);
                connection.startConnection();
            } else if (connection.getWifiState() == WifiState2.WIFI_DISABLED) {
                connection.setState(WIFI_DISABLED);
            }
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry Initialization");
                connection.retryInitialization();
            }
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            switch (state) {
                case DISABLED:
                    connection.setState(BLUETOOTH_DISABLED);
                    break;
                case NOT_PAIRED:
                    connection.setState(BLUETOOTH_NOT_PAIRED);
                    break;
            }
        }
    },

    /**
     * Bluetooth is available, but the Wi-Fi adapter has been disabled or not enabled yet.
     */
    WIFI_DISABLED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.WLAN_DISABLED;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.setState(WIFI_NOT_INITIALIZED);
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            // HU got disconnected and Wi-Fi has been re-enabled.
            if (input == InputParams.DISCONNECTED && connection.getWifiState() == WifiState2.WIFI_ENABLED) {
                connection.logInfo("Bluetooth and Wi-Fi enabled -> Start Connection");
                connection.setState(BLUETOOTH_CONNECTING);
                connection.startConnection();
            }
        }

        @Override
        public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 data) {
            super.onBluetoothState(connection, state, data);
            // As in WIFI_NOT_INITIALIZED, only DISABLED and NOT_PAIRED reports change the state.
            switch (state) {
                case DISABLED:
                    connection.setState(BLUETOOTH_DISABLED);
                    break;
                case NOT_PAIRED:
                    connection.setState(BLUETOOTH_NOT_PAIRED);
                    break;
            }
        }
    },

    /**
     * The system alert window permission isn't granted.
     */
    SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.SYSTEM_WINDOW_PERMISSION_MISSING;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry initialization");
                connection.retryInitialization();
            }
        }
    },

    /**
     * Location access is not enabled.
     */
    LOCATION_ACCESS_NOT_ENABLED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.LOCATION_ACCESS_DISABLED;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry initialization");
                connection.retryInitialization();
            }
        }
    },

    /**
     * The location permission is not granted.
     */
    LOCATION_PERMISSION_NOT_GRANTED {
        @Override
        public ConnectivityState getConnectivityState() {
            return ConnectivityState.LOCATION_PERMISSION_MISSING;
        }

        @Override
        public void onWifiClosed(final BaseConnection connection) {
            super.onWifiClosed(connection);
            connection.logWarning("Wi-Fi adapter closed -> Retry Initialization");
            connection.retryInitialization();
        }

        @Override
        public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
            super.onError(connection, input, output);
            if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED
                    && input == InputParams.ERROR && output == OutputParams.ADAPTER_BUSY) {
                connection.logWarning("Wi-Fi adapter initialization failed -> Retry initialization");
                connection.retryInitialization();
            }
        }
    };

    /**
     * Marks a not yet initialized Wi-Fi as enabled.
     *
     * @param connection The connection that is associated with this state
     */
    @Override
    public void onEnter(BaseConnection connection) {
        // reset the wifi state to enabled
        if (connection.getWifiState() == WifiState2.WIFI_NOT_INITIALIZED) {
            connection.setWifiState(WifiState2.WIFI_ENABLED);
        }
    }

    /**
     * Default implementation, does nothing.
     *
     * @param connection The connection that is associated with this state
     */
    @Override
    public void onExit(BaseConnection connection) {
    }

    @Override
    public void onError(final BaseConnection connection, InputParams input, OutputParams output) {
        switch (input) {
            case DISCONNECTED:
                // Did we get disconnected because Wi-Fi was disabled?
                if (connection.getWifiState() == WifiState2.WIFI_DISABLED) {
                    // Yes, so Wi-Fi must be enabled now, re-enable connection
                    connection.setWifiState(WifiState2.WIFI_ENABLED);
                }
                break;
            case DISABLED:
                connection.setWifiState(WifiState2.WIFI_DISABLED);
                break;
        }
    }

    @Override
    public void onMessage(final BaseConnection connection, StatusMessage message) {
    }

    @Override
    public void onEvent(final BaseConnection connection, InputMessage event) {
    }

    /**
     * Reset the wi-fi state to not initialized.
     *
     * @param connection The connection that is associated with this state
     */
    @Override
    public void onWifiClosed(final BaseConnection connection) {
        connection.setWifiState(WifiState2.WIFI_NOT_INITIALIZED);
    }

    @Override
    public void onBluetoothState(final BaseConnection connection, SensorData state, DataType2 reason) {
        switch (state) {
            case DISABLED:
                connection.setBluetoothState(BluetoothState.BT_DISABLED);
                break;
            case NOT_PAIRED:
                connection.setBluetoothState(BluetoothState.BT_NOT_PAIRED);
                break;
            case DISCONNECTED:
                if (reason == null) {
                    if (connection.getBluetoothState() == BluetoothState.BT_DISABLED
                            || connection.getBluetoothState() == BluetoothState.BT_NOT_PAIRED) {
                        connection.setBluetoothState(BluetoothState.BT_PAIRED);
                    }
                }
                break;
        }
    }
}
