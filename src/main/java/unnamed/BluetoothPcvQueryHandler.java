package unnamed;

import android.bluetooth.BluetoothProfile;

/**
 * Query handler that reports the Bluetooth friendly name and the connected HFP and A2DP profiles.
 */
public class BluetoothPcvQueryHandler extends BluetoothProfileQueryHandler {

    private static final Logger.LogCategory TAG = Logger.LogCategory.Connection;
    /**
     * The name starts empty so a message can be built before any name arrives. nameReceived alone
     * decides whether it is sent.
     */
    private String btFriendlyName = "";
    private boolean nameReceived;
    private boolean a2dpConnected;
    /**
     * The EventSeen flags separate "no event received yet" from "disconnected", because both leave
     * the connected flag false.
     */
    private boolean a2dpEventSeen;
    private boolean hfpConnected;
    private boolean hfpEventSeen;

    /** Member to avoid sending the same message. */
    private String lastSentMessage = "";

    /** This listener receives the answer to the query. */
    private final ResultListener resultListener;

    /**
     * Interface to send the result.
     */
    public interface ResultListener {
        /**
         * Method will be called to dispatch the result to client.
         *
         * @param input
         *            the result as a string.
         */
        void onResult(String input);
    }

    /**
     * Creates the handler.
     *
     * @param query
     *            Information to query.
     * @param queryCallback
     *            The callback.
     * @param listener
     *            The listener
     */
    public BluetoothPcvQueryHandler(String query, ProfileConnectionListener queryCallback, ResultListener listener) {
        super(query, queryCallback);
        resultListener = listener;
    }

    @Override
    public void onBtProfileConnected(int profile) {
        Logger.logDebug(TAG, "BluetoothPcvQueryHandler/onBtProfileConnected ( " + profile + " )");
        switch (profile) {
        case BluetoothProfile.A2DP:
            // only dispatch when the state changes or no event was seen yet
            if (!a2dpConnected || !a2dpEventSeen) {
                a2dpEventSeen = true;
                a2dpConnected = true;
                try {
                    dispatchResultOnCondition();
                } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
                    Logger.logError(TAG, "BluetoothPcvQueryHandler/", e);
                }
            }
            break;
        case BluetoothProfile.HEADSET:
            if (!hfpConnected || !hfpEventSeen) {
                hfpEventSeen = true;
                hfpConnected = true;
                try {
                    dispatchResultOnCondition();
                } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
                    Logger.logError(TAG, "BluetoothPcvQueryHandler/", e);
                }
            }
            break;
        default:
            Logger.logWarning(TAG, "BluetoothPcvQueryHandler/Unknown bluetooth profile!");
            break;
        }
    }

    @Override
    public void onBtProfileDisconnected(int profile) {
        Logger.logDebug(TAG, "BluetoothPcvQueryHandler/onBtProfileDisconnected ( " + profile + " )");
        switch (profile) {
        case BluetoothProfile.A2DP:
            // only dispatch when the state changes or no event was seen yet
            if (a2dpConnected || !a2dpEventSeen) {
                a2dpEventSeen = true;
                a2dpConnected = false;
                try {
                    dispatchResultOnCondition();
                } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
                    Logger.logError(TAG, "BluetoothPcvQueryHandler/", e);
                }
            }
            break;
        case BluetoothProfile.HEADSET:
            if (hfpConnected || !hfpEventSeen) {
                hfpEventSeen = true;
                hfpConnected = false;
                try {
                    dispatchResultOnCondition();
                } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
                    Logger.logError(TAG, "BluetoothPcvQueryHandler/", e);
                }
            }
            break;
        default:
            Logger.logWarning(TAG, "BluetoothPcvQueryHandler/Unknown bluetooth profile!");
            break;
        }
    }

    @Override
    public void onBtNameChanged(String btName, boolean sendOnConnect) {
        Logger.logDebug(TAG, "BluetoothPcvQueryHandler/onBtNameChanged ( " + btName + ", " + sendOnConnect + " )");
        // A null name keeps the previous name, but it still counts as received.
        if (btName != null) {
            btFriendlyName = btName;
        }
        nameReceived = true;
        try {
            // With sendOnConnect the name waits for both profile events. Otherwise it is sent at
            // once with an empty profile list.
            if (sendOnConnect) {
                dispatchResultOnCondition();
            } else {
                dispatchBtFriendlyName();
            }
        } catch (final com.bosch.myspin.serversdk.ServerSdkException e) {
            Logger.logError(TAG, "BluetoothPcvQueryHandler/", e);
        }
    }

    @Override
    public void onBtQueryError(int errorCode) {
        Logger.logWarning(TAG, "BluetoothPcvQueryHandler/Error while querying bluetooth information. Error type [" + errorCode + "]");
    }

    /**
     * Dispatches the friendly name with an empty profile list once a name was received.
     * However the same msg won't be sent again.
     */
    private void dispatchBtFriendlyName() throws com.bosch.myspin.serversdk.ServerSdkException {
        Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchBtFriendlyName");
        if (resultListener == null) {
            throw new com.bosch.myspin.serversdk.ServerSdkException("resultListener must not be null!!");
        }
        if (nameReceived) {
            // For example, the name Car gives "[]Car".
            final String msg = "[]" + btFriendlyName;
            // lastSentMessage is shared with dispatchResultOnCondition, so "[]Car" sent here is
            // not repeated when neither profile is connected.
            if (msg.compareTo(lastSentMessage) != 0) {
                Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchBtFriendlyName, send msg: " + msg);
                lastSentMessage = msg;
                resultListener.onResult(msg);
            } else {
                Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchBtFriendlyName, msg to send same as previous one, skip sending");
            }
        }
    }

    /**
     * Once the BT friendly name and events for {@link BluetoothProfile#A2DP} and {@link BluetoothProfile#HEADSET}
     * were received, calls {@link ResultListener#onResult(String)} with the connected profiles and the name,
     * unless it equals the last sent message.
     *
     * @throws com.bosch.myspin.serversdk.ServerSdkException if no result listener is set
     */
    private void dispatchResultOnCondition() throws com.bosch.myspin.serversdk.ServerSdkException {
        Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchResultOnCondition");
        // This is thrown on every call without a listener, even before the conditions are met. The
        // callers only log it.
        if (resultListener == null) {
            throw new com.bosch.myspin.serversdk.ServerSdkException("resultListener must not be null!!");
        }
        if (nameReceived && a2dpEventSeen && hfpEventSeen) {
            Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchResultOnCondition => condition ok");
            final String hfp = (hfpConnected ? "HFP" : "");
            // Both profiles connected gives "HFP,A2DP". Only A2DP gives "A2DP". Neither gives an
            // empty string, so the message becomes "[]" plus the name.
            final String layer = hfp + (hfpConnected && a2dpConnected ? "," : "") + (a2dpConnected ? "A2DP" : "");
            final String msg = "[" + layer + "]" + btFriendlyName;
            if (msg.compareTo(lastSentMessage) != 0) {
                Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchResultOnCondition, send msg: " + msg);
                lastSentMessage = msg;
                resultListener.onResult(msg);
            } else {
                Logger.logDebug(TAG, "BluetoothPcvQueryHandler/dispatchResultOnCondition, msg to send same as previous one, skip sending");
            }
        }
    }
}
