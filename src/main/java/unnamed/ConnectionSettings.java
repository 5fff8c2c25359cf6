package unnamed;

import android.hardware.usb.UsbAccessory;

/**
 * How the next session reaches the head unit: the attached USB accessory or the detected network
 * connection, and whether voice control is on. Reset when a session ends.
 */
public final class ConnectionSettings {

    private static final ConnectionSettings INSTANCE = new ConnectionSettings();

    private UsbAccessory accessory;
    private boolean voiceControlEnabled;

    private ConnectionSettings() {
    }

    public static ConnectionSettings getInstance() {
        return INSTANCE;
    }

    public synchronized UsbAccessory getAccessory() {
        return accessory;
    }

    public synchronized void setAccessory(UsbAccessory accessory) {
        this.accessory = accessory;
    }

    /**
     * @return the connection the connection detector found (it leaves the store).
     */
    public NetworkConfiguration getNetworkConfiguration() {
        NetworkConnectionStore store = NetworkConnectionStore.getInstance();
        return new NetworkConfiguration(store.takeSocket(), store.getBroadcastMessage());
    }

    public synchronized boolean isVoiceControlEnabled() {
        return voiceControlEnabled;
    }

    public synchronized void setVoiceControlEnabled(boolean enabled) {
        voiceControlEnabled = enabled;
    }

    public synchronized void reset() {
        accessory = null;
        voiceControlEnabled = false;
    }
}
