/*
 * Drives a Wi-Fi P2P connection on top of BaseConnection through a small state machine guarded by
 * lock. A startConnection from WIFI_DISCONNECTED either initializes Wi-Fi, when the inherited
 * Wi-Fi state is WIFI_NOT_INITIALIZED, or requests a connection to ssid, and a successful request
 * arms a 20-second timeout on the injected executor. Responses to the request stop that timeout,
 * and AP or P2P-PIN responses that arrive while the state is still requested move it to
 * WIFI_ERROR. Request and start failures, an erroneous Bluetooth or Wi-Fi closure and the timeout
 * all go through stopAfterError, which resets to WIFI_DISCONNECTED, shuts the timer down and
 * reports an unrecoverable error; stopConnection does the same reset without reporting and then
 * calls the superclass stop.
 */
package unnamed;

public class WifiConnection extends BaseConnection {




    @Override
    protected String getConnectionName() {
        return "MySpin:WlanP2P:ProtocolV2";
    }

    /**
     * Timer for the timeout of a Wi-Fi connection request
     */
    private TaskExecutor timeoutTimer;


    /**
     * The Wi-Fi state passed in is stored through setWifiState and consulted by startConnection,
     * while the connection's own state starts disconnected so that the first start proceeds.
     */
    WifiConnection(boolean isFeatureWarningEnabled, WifiState2 initialWifiState, String ssid, TaskExecutor timeoutTimer) {
       super(isFeatureWarningEnabled);
        this.ssid = ssid;
        setWifiState(initialWifiState);
        this.timeoutTimer = timeoutTimer;
        state = WifiState.WIFI_DISCONNECTED;
    }

    @Override
    protected void onConnectionError(ErrorCode errorCode) {

    }

    /**
     * Stops the connection after an error that can't be retried internally.
     */
    private void stopAfterError() {
        // With no connection it returns without touching state; otherwise the local reset runs
        // before the error is reported, so the state is already WIFI_DISCONNECTED and the timeout
        // stopped when the connection is notified.
        synchronized (lock) {
            logError("Connection stopped due to an error and can't be retried internally");
            if (connection == null) {
                logError("Connection already stopped");
                return;
            }
            stopInternalConnection();
            connection.reportUnrecoverableError();
        }
    }

    @Override
    protected void initializeWifiConnection() {
        synchronized (lock) {
            logDebug("initializeWifiConnection()");
            if (connection == null) {
                logError("Connection already stopped or not started");
                return;
            }
            connection.initializeWifi();
        }
    }
    @Override
    protected void onWifiStateChanged() {
    }
    @Override
    protected void onBluetoothConnectionClosed() {
    }
    @Override
    protected void onBluetoothConnectionClosedErroneously() {
        synchronized (lock) {
            logError("Bluetooth connection closed erroneously");
            stopAfterError();
        }
    }

    @Override
    protected void onWifiConnectionEstablished() {
    }

    @Override
    protected void onWifiConnectionClosedErroneously() {
        synchronized (lock) {
            logError("onWifiConnectionClosedErroneously()");
            stopAfterError();
        }
    }

    @Override
    protected void requestWifiConnection() {
        synchronized (lock) {
            logDebug("requestWifiConnection() to " + ssid);
            if (connection == null) {
                logError("Connection already stopped or not started");
                return;
            }
            // A null ssid sends nothing and arms no timeout, leaving the state at WIFI_REQUESTED.
            if (ssid != null) {
                try {
                    connection.requestWifi(ssid);
                    // The timeout is armed only after requestWifi returns normally; per the log it
                    // fires after 20 seconds unless a response or a stop shuts it down first.
                    timeoutTimer.execute(new RequestTimeoutTask(), 20);
                    logDebug("Request timeout started with " + 20 + "s");
                } catch (InvalidWifiParameterException | ConnectionLostException | InvalidSsidException e) {
                    logError("Wi-Fi connection couldn't be requested " + e);
                    stopAfterError();
                } catch (InvalidStateException | SendException e) {
                    // These two failures end the connection as well.
                    logError("Wi-Fi connection couldn't be requested " + e);
                    stopAfterError();
                }
            }
        }
    }

    @Override
    protected void startWifiConnection() {

        synchronized (lock) {
            logDebug("startWifiConnection() with " + credentials);
            if (connection == null) {
                logError("Connection already stopped or not started");
                return;
            }
            // The start is sent only when both the credentials and their IP address are present;
            // otherwise nothing happens.
            if (credentials != null) {
                try {
                    String ipAddress = credentials.getIpAddress();
                    if (ipAddress != null) {
                        connection.startWifi(ipAddress, 30);
                    }
                } catch (MessageException e) {
                    logError("Wi-Fi connection couldn't be started " + e);
                    stopAfterError();
                }
            }
        }
    }

    @Override
    protected void onBluetoothConnectionEstablished() {
    }

    @Override
    protected void onWifiConnectionClosed() {
    }


    @Override
    public void startConnection(Connection connection) {
        synchronized (lock) {
            // Java monitors are reentrant, so the nested initializeWifiConnection or
            // requestWifiConnection calls re-enter lock without blocking.
            super.startConnection(connection);

            logDebug("startConnection() - Currently: " + state);

            // Only a start from WIFI_DISCONNECTED does anything: it first shuts down any leftover
            // timeout, then initializes Wi-Fi if it is uninitialized and otherwise sends a
            // request.
            if (state == WifiState.WIFI_DISCONNECTED) {
                timeoutTimer.shutdown();
                if (getWifiState() == WifiState2.WIFI_NOT_INITIALIZED) {
                    setState(WifiState.WIFI_NOT_INITIALIZED);
                    initializeWifiConnection();
                } else {
                    setState(WifiState.WIFI_REQUESTED);
                    requestWifiConnection();
                }

                logDebug("Connection started");
            }
        }
    }

    @Override
    public void retryConnection() {
        synchronized (lock) {
            logDebug("retryConnection() - Currently: " + state);

            // A retry is escalated to stopAfterError only from WIFI_ERROR; in any other state it
            // only logs.
            if (state == WifiState.WIFI_ERROR) {
                stopAfterError();
            }
        }
    }

    @Override
    public void stopConnection() {
        synchronized (lock) {
            logDebug("stopConnection()");

            stopInternalConnection();
            super.stopConnection();
        }
    }

    /**
     * Callers already hold lock; this resets the state and the request timeout without closing an
     * existing Wi-Fi link.
     */
    private void stopInternalConnection() {
        logDebug("stopInternalConnection() - Currently: " + state);
        setState(WifiState.WIFI_DISCONNECTED);

        logDebug("Stop any request timeout");
        timeoutTimer.shutdown();

        logDebug("Connection stopped, but connecting and connected Wi-Fi connection is not affected");
    }
    @Override
    public String getStateDescription() {
        synchronized (lock) {
            return "WIFI: " + state;
        }
    }

    @Override
    public void onWifiApPskConnectionResponse(String ssid, String pwd, String auth) {
        synchronized (lock) {
            // The password is masked as *** in the log.
            logDebug("onWifiApPskConnectionResponse(" + ssid + ", ***, " + auth + ")");

            // AP connections are not supported -> error state
            if (state == WifiState.WIFI_REQUESTED) {
                logDebug("Stop request timeout");
                timeoutTimer.shutdown();
                logError("Connection type AP is not supported -> Manual Retry");
                setState(WifiState.WIFI_ERROR);
            }
        }
    }

    @Override
    public void onWifiP2pPinConnectionResponse(String sptSsid, String p2pDevAddr, String p2pPin) {
        synchronized (lock) {

            // The timeout is stopped before the superclass handles the response, and the error
            // state is set only if that handling left the state at WIFI_REQUESTED.
            if (state == WifiState.WIFI_REQUESTED) {
                logDebug("Stop request timeout");
                timeoutTimer.shutdown();
            }
            super.onWifiP2pPinConnectionResponse(sptSsid, p2pDevAddr, p2pPin);

            // P2P-PIN connections are not supported -> error state
            if (state == WifiState.WIFI_REQUESTED) {
                logError("Connection type P2P-PIN is not supported -> Manual Retry");
                setState(WifiState.WIFI_ERROR);
            }
        }
    }

    @Override
    public void onWifiConnectionResponse(String ssid) {
        synchronized (lock) {

            // if the state was requesting, stop the timeout before calling the super method
            if (state == WifiState.WIFI_REQUESTED) {
                logDebug("Stop request timeout");
                timeoutTimer.shutdown();
            }
            super.onWifiConnectionResponse(ssid);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Stops the connection when the Wi-Fi connection request timed out
     */
    private class RequestTimeoutTask implements Runnable {

        @Override
        public void run() {
            // Takes the same lock as the callbacks; if a response or stop has already moved the
            // state away from WIFI_REQUESTED or WIFI_DISABLED, it does nothing.
            synchronized (lock) {
                if (state == WifiState.WIFI_REQUESTED || state == WifiState.WIFI_DISABLED) {
                    logError("Wi-Fi connection request timeout reached -> Retry");
                    stopAfterError();
                }
            }
        }
    }
}
