package unnamed;

/**
 * The Wi-Fi stage for head units with protocol V3. Nothing in the code base tells how V3 differs,
 * so it runs the V2 steps under its own name.
 */
public class WifiConnectionV3 extends WifiConnection {

    WifiConnectionV3(boolean isFeatureWarningEnabled, WifiState2 initialWifiState, String ssid, TaskExecutor timeoutTimer) {
        super(isFeatureWarningEnabled, initialWifiState, ssid, timeoutTimer);
    }

    @Override
    protected String getConnectionName() {
        return "WlanP2P:ProtocolV3";
    }
}
