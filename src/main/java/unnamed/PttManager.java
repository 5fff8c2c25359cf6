/*
 * Decides whether a head-unit push-to-talk event is forwarded to a client app and tells a listener
 * when push-to-talk becomes usable. It tracks three things: the voice control state from
 * onVoiceControlStateChanged, the set of clients that declared they can handle the event, and the
 * client currently resumed. onPushToTalkEvent sends a message through the FocusEventListener only
 * when all three agree. Pause, resume and capability changes of the active client report the
 * enabled state to the PttStateListener.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PttManager implements VoiceControlFeature.Listener {

    public interface PttStateListener {
        void onPttStateChanged(boolean active);
    }

    private final PttStateListener stateListener;
    private final FocusEventListener voiceControl;
    /**
     * This holds the last value from onVoiceControlStateChanged. Only the value 1 lets
     * onPushToTalkEvent forward the event, and onDisconnected resets it to 0.
     */
    private int voiceControlState = 0;
    private final Set<AppId> pttCapableClients = new CopyOnWriteArraySet<>();
    private AppId activeClient;

    public PttManager(final FocusEventListener voiceControl, final PttStateListener stateListener) {
        this.voiceControl = voiceControl;
        this.stateListener = stateListener;
    }

    private void notifyPttEnabled(final boolean enabled) {
        stateListener.onPttStateChanged(enabled);
    }

    @Override
    public void onVoiceControlStateChanged(final int voiceControlState) {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onVoiceControlStateChanged()");
        this.voiceControlState = voiceControlState;
    }

    public void onAppUnregistered(final AppClient appId) {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onAppUnregistered()");
        // The set holds AppId values, so removal uses the client id taken from the AppClient.
        pttCapableClients.remove(appId.getClientId());
    }

    public void onAppChangedPttCapability(final AppId appId, final Bundle extra) {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onAppChangedPttCapability()");
        if (extra != null) {
            final boolean handlesPtt = extra.getBoolean("KEY_CAN_HANDLE_PTT_EVENT", false);
            if (handlesPtt) {
                pttCapableClients.add(appId);
            } else {
                pttCapableClients.remove(appId);
            }
            // Only a change for the currently resumed client reaches the listener; changes for
            // other clients only update the set.
            if (activeClient != null && activeClient.equals(appId)) {
                notifyPttEnabled(handlesPtt);
            }
        } else {
            Logger.logError(Logger.LogCategory.PushToTalk, "PttManager/onAppChangedPttCapability called with null-bundle.");
        }
    }

    public void onDisconnected() {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onDisconnected()");
        // activeClient is left as it is here, but forwarding still stops because the set is empty
        // and the state is 0 until new events arrive.
        pttCapableClients.clear();
        voiceControlState = 0;
    }

    public void onPushToTalkEvent() {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onPushToTalkEvent()");
        // All three conditions must hold: state 1, a resumed client, and that client being in the
        // capable set. Otherwise the event is dropped after the log line.
        if ((voiceControlState == 1)
                && (activeClient != null)
                && (pttCapableClients.contains(activeClient))) {

            final Message msg = Message.obtain();
            msg.what = 8;
            voiceControl.sendMessageToClient(activeClient, msg);

            Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onPushToTalkEvent send to client: " + activeClient.getPackageInfo().getPackageName());
        }
    }

    public void onAppPaused() {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onAppPaused()");
        activeClient = null;
        notifyPttEnabled(false);
    }

    public void onAppResumed(final AppId appId) {
        Logger.logInfo(Logger.LogCategory.PushToTalk, "PttManager/onAppResumed(" + appId + ")");
        activeClient = appId;
        // A null appId clears the active client and reports push-to-talk as disabled.
        if (activeClient != null && pttCapableClients.contains(activeClient)) {
            notifyPttEnabled(true);
        } else {
            notifyPttEnabled(false);
        }
    }
}
