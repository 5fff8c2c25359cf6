package unnamed;

import android.bluetooth.BluetoothProfile;

/**
 * The HFP profile handler
 */
public class BluetoothHfpQueryHandler extends BluetoothProfileQueryHandler {
    /** The logging category */
    private static final Logger.LogCategory logCategory = Logger.LogCategory.Connection;

    /** Listener for HFP state changes */
    private final ConnectionStateListener listener;

    /**
     * Constructor
     * @param name The name of the handler
     * @param profileConnectionListener the listener for profile connection changes
     * @param listener the external listener that is interested in HFP connection states
     */
    public BluetoothHfpQueryHandler(final String name, final ProfileConnectionListener profileConnectionListener,
                                      final ConnectionStateListener listener) {
        super(name, profileConnectionListener);
        // Not null-checked; it must be non-null before any HEADSET callback arrives.
        this.listener = listener;
    }

    /**
     * Listener for HFP profile connection state changes
     */
    public interface ConnectionStateListener {
        /**
         * Will be called when the HFP connection state changes
         * @param newState the new HFP connection state
         */
        void onConnectionStateChanged(ConnectionState newState);
    }

    /**
     * Possible HFP profile connection states
     */
    public enum ConnectionState {
        /** The device is connected to the profile */
        CONNECTED,
        /** The device is not connected to the profile */
        DISCONNECTED
    }

    @Override
    public void onBtNameChanged(final String newBtName, final boolean isBtAdapterEnabled) {
        Logger.logInfo(logCategory, "BluetoothHfpQueryHandler/onBtNameChanged newBtName: "
                + newBtName + " isBtAdapterEnabled: " + isBtAdapterEnabled);
    }

    @Override
    public void onBtProfileConnected(final int profileId) {
        Logger.logInfo(logCategory, "BluetoothHfpQueryHandler/onBtProfileConnected ( "
                + profileId + " )");
        if (profileId == BluetoothProfile.HEADSET) {
            listener.onConnectionStateChanged(ConnectionState.CONNECTED);
        }
    }

    @Override
    public void onBtProfileDisconnected(final int profileId) {
        Logger.logInfo(logCategory, "BluetoothHfpQueryHandler/onBtProfileDisconnected ( "
                + profileId + " )");
        if (profileId == BluetoothProfile.HEADSET) {
            listener.onConnectionStateChanged(ConnectionState.DISCONNECTED);
        }
    }

    @Override
    public void onBtQueryError(final int errorType) {
        Logger.logError(logCategory, "BluetoothHfpQueryHandler/Error while querying bluetooth information. Error type ["
                + errorType + "]");
    }
}
