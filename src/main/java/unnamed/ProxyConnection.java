/*
 * Runs a Bluetooth-first connection that, once Bluetooth is up, hands over to a Wi-Fi connection
 * picked by the protocol kind the head unit reports. connectIfReady walks a fixed list of
 * preconditions and either records the first failing one as the state or starts Bluetooth through
 * the base class's connection. onBluetoothConnectionEstablished then builds a WifiConnection or
 * WifiConnectionV3 as activeConnection and starts it with this object. forward* calls go to the
 * base class and then to activeConnection, while requests such as sendRequest reach the base
 * connection only while activeConnection exists. State changes happen under the shared lock, and
 * execute keeps at most one pending timeout.
 */
package unnamed;

import com.bosch.myspin.wlan.ConnectivityState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProxyConnection extends BaseConnection implements Connection, TaskExecutor {
   /**
    * Holds the single pending timeout; execute replaces it, and shutdown cancels and clears it.
    */
   private ScheduledExecutorService timeoutExecutor;
   /**
    * The Wi-Fi connection built after Bluetooth connects. It is null before that and after each
    * teardown, so every use checks for null first.
    */
   private BaseConnection activeConnection;

   public ProxyConnection(boolean enabled) {
      super(enabled);
      // Starting in BLUETOOTH_DISCONNECTED lets the first startConnection pass the state gate in
      // connectIfReady.
      this.state = WifiBluetoothState.BLUETOOTH_DISCONNECTED;
   }

   /**
    * Does nothing unless the state is BLUETOOTH_DISCONNECTED. The checks run in a fixed order and
    * the first failing one becomes the state. For example, with Bluetooth enabled and paired but
    * location permission missing, the state becomes LOCATION_PERMISSION_NOT_GRANTED and Wi-Fi is
    * never examined. Callers already hold the lock, and the synchronized start methods re-enter
    * it.
    */
   private void connectIfReady() {
      this.logDebug("startInternalConnection() - Currently: " + this.state);
      if(this.state == WifiBluetoothState.BLUETOOTH_DISCONNECTED) {
         BluetoothState btState = this.getBluetoothState();
         WifiState2 wifiState = this.getWifiState();
         if(btState == BluetoothState.BT_DISABLED) {
            this.setState(WifiBluetoothState.BLUETOOTH_DISABLED);
         } else if(btState == BluetoothState.BT_NOT_PAIRED) {
            this.setState(WifiBluetoothState.BLUETOOTH_NOT_PAIRED);
         } else if(!this.isSystemAlertWindowGranted()) {
            this.setState(WifiBluetoothState.SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED);
         } else if(!this.isLocationPermissionGranted()) {
            this.setState(WifiBluetoothState.LOCATION_PERMISSION_NOT_GRANTED);
         } else if(!this.isLocationEnabled()) {
            this.setState(WifiBluetoothState.LOCATION_ACCESS_NOT_ENABLED);
         } else if(wifiState == WifiState2.WIFI_DISABLED) {
            this.setState(WifiBluetoothState.WIFI_DISABLED);
         } else if(wifiState == WifiState2.WIFI_NOT_INITIALIZED) {
            this.setState(WifiBluetoothState.WIFI_NOT_INITIALIZED);
            this.initializeWifiConnection();
         } else {
            this.setState(WifiBluetoothState.BLUETOOTH_CONNECTING);
            this.startBluetoothConnection();
         }
      }

   }

   /**
    * Tears down activeConnection and sets the resulting state. recreate selects
    * BLUETOOTH_RECREATE_ON_DISCONNECT instead of BLUETOOTH_DISCONNECTED, and only the latter lets
    * connectIfReady proceed. The base connection stays referenced and is only told onStop.
    */
   private void stopConnectionInternal(boolean recreate) {
      this.logDebug("stopInternalConnection() - Currently: " + this.state);
      if(this.connection == null) {
         this.logDebug("Already stopped or not started");
      } else {
         if(this.activeConnection != null) {
            // Cancelling the pending timeout first keeps its task from running against a Wi-Fi
            // connection that is being stopped.
            this.shutdown();
            this.activeConnection.stopConnection();
            this.activeConnection = null;
         }

         if(recreate) {
            this.setState(WifiBluetoothState.BLUETOOTH_RECREATE_ON_DISCONNECT);
         } else {
            this.setState(WifiBluetoothState.BLUETOOTH_DISCONNECTED);
         }

         this.connection.onStop();
         this.logDebug("Connection stopped");
      }

   }

   /**
    * Reached from connectIfReady when Wi-Fi is not initialized; it only delegates to the base
    * connection.
    */
   @Override
   protected void initializeWifiConnection() {
      synchronized(this.lock) {
         this.logDebug("initializeWifiConnection()");
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            this.connection.initializeWifi();
         }
      }
   }

   @Override
   public void forwardSensorData(SensorData data, DataType2 type) {
      synchronized(this.lock) {
         super.forwardSensorData(data, type);
         if(this.activeConnection != null) {
            this.activeConnection.forwardSensorData(data, type);
         }
      }
   }

   @Override
   public void retryConnection() {
      synchronized(this.lock) {
         this.logDebug("retryConnection() - Currently: " + this.state);
         if(this.connection == null) {
            this.logDebug("Not started");
         } else if(this.state != WifiBluetoothState.BLUETOOTH_DISCONNECTED && this.state != WifiBluetoothState.BLUETOOTH_ERROR && this.state != WifiBluetoothState.SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED && this.state != WifiBluetoothState.LOCATION_PERMISSION_NOT_GRANTED && this.state != WifiBluetoothState.LOCATION_ACCESS_NOT_ENABLED) {
            if(this.activeConnection != null) {
               this.activeConnection.retryConnection();
            }
         } else {
            // Resetting to BLUETOOTH_DISCONNECTED is what lets connectIfReady re-run its checks,
            // for example after the user grants a permission.
            this.setState(WifiBluetoothState.BLUETOOTH_DISCONNECTED);
            this.connectIfReady();
         }
      }
   }

   /**
    * These Wi-Fi hooks have empty bodies; this class reacts through the Bluetooth hooks further
    * down.
    */
   @Override
   protected void onWifiConnectionClosed() {
   }

   @Override
   protected void onWifiConnectionEstablished() {
   }

   @Override
   protected void onWifiConnectionClosedErroneously() {
   }

   @Override
   protected void onConnectionError(ErrorCode code) {
   }

   @Override
   protected void requestWifiConnection() {
   }

   @Override
   protected void onWifiStateChanged() {
   }

   /**
    * Returns false unconditionally, as do isActive and isBusy below.
    */
   @Override
   public boolean isReady() {
      return false;
   }

   /**
    * Unlike stopConnectionInternal, this leaves the state unchanged and sends onClose rather than
    * onStop to the base connection.
    */
   @Override
   protected void onBluetoothConnectionClosed() {
      synchronized(this.lock) {
         this.logDebug("onBluetoothConnectionClosedIntentionally()");
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.shutdown();
               this.activeConnection.stopConnection();
               this.activeConnection = null;
            }

            this.connection.onClose();
         }
      }
   }

   @Override
   protected void onBluetoothConnectionEstablished() {
      synchronized(this.lock) {
         try {
            this.logDebug("onBluetoothConnectionEstablished()");
            if(this.connection != null) {
               // The label is the IVI name, and the kind decides which Wi-Fi connection class is
               // built.
               TitledOption info = this.connection.getConnectionInfo();
               if(info != null) {
                  this.logDebug("Connected with " + info.getLabel() + " protocol: " + info.getKind());
                  // The IVI's name is the SSID its Wi-Fi is requested under.
                  this.ssid = info.getLabel();
                  // Kinds other than V2 and V3 build no new connection.
                  switch(info.getKind()) {
                  case V2:
                     this.activeConnection = new WifiConnection(this.settings, this.getWifiState(), this.ssid, this);
                     break;
                  case V3:
                     this.activeConnection = new WifiConnectionV3(this.settings, this.getWifiState(), this.ssid, this);
                  }

                  this.logDebug("onBluetoothConnectionEstablished()");
                  if(this.activeConnection != null) {
                     // This object is passed both to the constructor and to startConnection, so
                     // the new connection's calls come back through the methods of this class.
                     this.activeConnection.startConnection(this);
                     return;
                  }
               }

               // With no IVI info or an unsupported protocol, an error is reported to the peer and
               // the connection stops with recreate.
               this.logWarning("No information about connected IVI available -> Retry connection");

               try {
                  this.connection.reportError(ErrorCode.UNKNOWN);
               } catch (SendException ex) {
                  this.logWarning("Phone Error " + ErrorCode.UNKNOWN + " couldn't be send " + ex);
               }

               this.stopConnectionInternal(true);
            } else {
               this.logWarning("Connection already stopped or not started");
            }

            // Reached after the error path above or when the base connection is already gone.
            return;
         } catch (IoException | ConnectionLostException | InvalidWifiParameterException ex) {
            this.logWarning("Phone Error " + ErrorCode.UNKNOWN + " couldn't be send " + ex);
            this.stopConnectionInternal(true);
         }
      }
   }

   @Override
   public void forwardStatus(StatusMessage status) {
      synchronized(this.lock) {
         super.forwardStatus(status);
         if(this.activeConnection != null) {
            this.activeConnection.forwardStatus(status);
         }
      }
   }

   @Override
   public void forwardInput(InputMessage input) {
      synchronized(this.lock) {
         super.forwardInput(input);
         if(this.activeConnection != null) {
            this.activeConnection.forwardInput(input);
         }
      }
   }

   @Override
   public void forwardInputEvent(InputMessage input) {
      synchronized(this.lock) {
         super.forwardInputEvent(input);
         if(this.activeConnection != null) {
            this.activeConnection.forwardInputEvent(input);
         }
      }
   }

   @Override
   public DeviceState getProtocolMessage() {
      synchronized(this.lock) {
         // Uses the Wi-Fi connection's message once one exists, otherwise the base class's.
         return this.activeConnection != null?this.activeConnection.getProtocolMessage():super.getProtocolMessage();
      }
   }

   /**
    * Text goes only to activeConnection, not to the base class, and is dropped when there is none.
    */
   @Override
   public void forwardText(String first, String second, String third) {
      synchronized(this.lock) {
         if(this.activeConnection != null) {
            this.activeConnection.forwardText(first, second, third);
         }
      }
   }

   @Override
   public void onResume() {
      synchronized(this.lock) {
         super.onResume();
         if(this.activeConnection != null) {
            this.activeConnection.onResume();
         }
      }
   }

   @Override
   public void reportUnrecoverableError() {
      synchronized(this.lock) {
         this.logWarning("onConnectionClosedErroneously() - > Retry Bluetooth connection");
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            // During an attempt the connection is stopped into the recreate state. When it is
            // already disconnected or in error, it is stopped fully and a new attempt starts at
            // once, because stopConnectionInternal(false) sets the state connectIfReady requires.
            if(this.state != WifiBluetoothState.BLUETOOTH_DISCONNECTED && this.state != WifiBluetoothState.BLUETOOTH_ERROR) {
               this.stopConnectionInternal(true);
            } else {
               this.stopConnectionInternal(false);
               this.connectIfReady();
            }

            // The base connection is told in both cases, after the local teardown.
            this.connection.reportUnrecoverableError();
         }
      }
   }

   @Override
   public boolean isActive() {
      return false;
   }

   @Override
   public void forwardParams(InputParams inputParams, OutputParams outputParams) {
      synchronized(this.lock) {
         super.forwardParams(inputParams, outputParams);
         if(this.activeConnection != null) {
            this.activeConnection.forwardParams(inputParams, outputParams);
         }
      }
   }

   @Override
   public boolean isBusy() {
      return false;
   }

   /**
    * Like the request methods below, this goes to the base connection rather than activeConnection
    * and is silently dropped unless both exist.
    */
   @Override
   public void requestWifi(String command) throws InvalidWifiParameterException, ConnectionLostException, InvalidSsidException, InvalidStateException, SendException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.requestWifi(command);
            }

         }
      }
   }

   @Override
   public void forwardCommand(String command) {
      synchronized(this.lock) {
         super.forwardCommand(command);
         if(this.activeConnection != null) {
            this.activeConnection.forwardCommand(command);
         }
      }
   }

   @Override
   public void forwardMessage(String message) {
      synchronized(this.lock) {
         super.forwardMessage(message);
         if(this.activeConnection != null) {
            this.activeConnection.forwardMessage(message);
         }
      }
   }

   @Override
   public void startConnection(Connection target) {
      synchronized(this.lock) {
         super.startConnection(target);
         this.logDebug("startConnection()");
         this.connectIfReady();
      }
   }

   @Override
   public void forwardEvent(String first, String second, String third) {
      synchronized(this.lock) {
         super.forwardEvent(first, second, third);
         if(this.activeConnection != null) {
            this.activeConnection.forwardEvent(first, second, third);
         }
      }
   }

   @Override
   protected void startBluetoothConnection() {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            try {
               this.logDebug("startBluetoothConnection() with 20s timeout");
               this.connection.setTimeout(20);
            } catch (ConnectionInUseException | ConnectionBusyException ex) {
               this.logDebug("Current connection stopped to start new.");
               this.stopConnectionInternal(true);
            } catch (ConnectionLostException | InvalidWifiParameterException ex) {
               this.logWarning("Bluetooth connection couldn't be started " + ex);
               this.setState(WifiBluetoothState.BLUETOOTH_ERROR);
            }
         }
      }
   }

   @Override
   public void stopConnection() {
      synchronized(this.lock) {
         this.logDebug("stopConnection()");
         // The Wi-Fi side is torn down and the state set to disconnected before the base class
         // stops.
         this.stopConnectionInternal(false);
         super.stopConnection();
      }
   }

   /**
    * Has an empty body; Wi-Fi is started only by the connection built in
    * onBluetoothConnectionEstablished.
    */
   @Override
   protected void startWifiConnection() {
   }

   @Override
   public void sendRequest(DeviceState deviceState) throws InvalidWifiParameterException, ConnectionLostException, IoException, SendException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.sendRequest(deviceState);
            }

         }
      }
   }

   @Override
   public void checkPermissions() {
      synchronized(this.lock) {
         this.logDebug("checkPermissions() - Currently: " + this.state);
         // Only these three states are re-checked; the nested retryConnection re-enters the lock
         // already held.
         if(this.state == WifiBluetoothState.SYSTEM_ALERT_WINDOW_PERMISSION_NOT_GRANTED || this.state == WifiBluetoothState.LOCATION_PERMISSION_NOT_GRANTED || this.state == WifiBluetoothState.LOCATION_ACCESS_NOT_ENABLED) {
            this.retryConnection();
         }
      }
   }

   @Override
   protected String getConnectionName() {
      return "MySpin:WlanP2P:ProxyProtocol";
   }

   @Override
   public void startWifi(String payload, int value) throws MessageException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.startWifi(payload, value);
            }

         }
      }
   }

   @Override
   public void reportError(ErrorCode code) throws InvalidWifiParameterException, ConnectionLostException, IoException, SendException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.reportError(code);
            }

         }
      }
   }

   @Override
   public void requestConnection() throws ConnectionRequestException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.requestConnection();
            }

         }
      }
   }

   @Override
   public void initializeWifi() {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.initializeWifi();
            }

         }
      }
   }

   @Override
   public void onStop() {
   }

   @Override
   public void finishRequest() throws InvalidWifiParameterException, ConnectionLostException, IoException, SendException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.finishRequest();
            }

         }
      }
   }

   @Override
   public void sendRecord(String first, String second, String third, long value) throws MessageException {
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else {
            if(this.activeConnection != null) {
               this.connection.sendRecord(first, second, third, value);
            }

         }
      }
   }

   @Override
   public ConnectivityState getConnectivityState() {
      synchronized(this.lock) {
         // Like getProtocolMessage, this prefers activeConnection's value and falls back to the
         // base class.
         return this.activeConnection != null?this.activeConnection.getConnectivityState():super.getConnectivityState();
      }
   }

   @Override
   public TitledOption getConnectionInfo() {
      return null;
   }

   @Override
   public void forwardConnectivityState(ConnectivityState connectivityState) {
      // Connectivity states go outward to the base connection, and only while a Wi-Fi connection
      // is active.
      synchronized(this.lock) {
         if(this.connection == null) {
            this.logWarning("Connection already stopped or not started");
         } else if(this.activeConnection != null) {
            this.logDebug("Forward " + connectivityState + " to external receiver");
            this.connection.forwardConnectivityState(connectivityState);
         }

      }
   }

   @Override
   public void onClose() {
   }

   /**
    * Example: in state BLUETOOTH_CONNECTING this gives "BT: BLUETOOTH_CONNECTING [BT: ..., Wi-Fi:
    * ...]", with activeConnection's own description appended directly after the bracket.
    */
   @Override
   public String getStateDescription() {
      synchronized(this.lock) {
         StringBuilder builder = new StringBuilder();
         builder.append("BT: ").append(this.state);
         builder.append(" [BT: ").append(this.getBluetoothState());
         builder.append(", Wi-Fi: ").append(this.getWifiState());
         builder.append("]");
         if(this.activeConnection != null) {
            builder.append(this.activeConnection.getStateDescription());
         }

         return builder.toString();
      }
   }

   /**
    * Does nothing on this object; its own timeouts are scheduled with execute.
    */
   @Override
   public void setTimeout(int seconds) {
   }

   @Override
   public void execute(final Runnable task, int seconds) {
      synchronized(this.lock) {
         this.shutdown();
         this.timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
         this.logDebug("Schedule timeout in " + seconds + "s");
         this.timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
               // The task takes the same lock as the synchronized methods, so it never runs
               // concurrently with them.
               synchronized(ProxyConnection.this.lock) {
                  ProxyConnection.this.logDebug("Timeout reached -> Run timeout task");
                  task.run();
               }
            }
         }, (long)seconds, TimeUnit.SECONDS);
      }
   }

   @Override
   public void shutdown() {
      synchronized(this.lock) {
         if(this.timeoutExecutor != null) {
            this.logDebug("Cancel scheduled timeout");
            this.timeoutExecutor.shutdownNow();
            this.timeoutExecutor = null;
         }

      }
   }
}
