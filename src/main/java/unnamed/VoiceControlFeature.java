package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The head unit's voice control as the client apps see it: its state (0 unavailable, 1 available,
 * 2 active), with the constraint the head unit gives, goes to the apps that registered a
 * voice-control messenger (message {@link #MESSAGE_VOICE_CONTROL_STATE}) and to the push-to-talk
 * manager. An app asks for or gives up a voice session with the voice key of the head unit.
 */
public class VoiceControlFeature {

    public static final int STATE_UNAVAILABLE = 0;
    public static final int STATE_AVAILABLE = 1;
    public static final int STATE_ACTIVE = 2;

    /** Message to a client: KEY_VOICE_CONTROL_STATE, KEY_VOICE_CONTROL_CONSTRAINT. */
    public static final int MESSAGE_VOICE_CONTROL_STATE = 7;

    /** The native key code of the head unit's voice key. */
    static final int VOICE_KEY = 231;

    /**
     * Told when the voice-control state changes.
     */
    public interface Listener {
        void onVoiceControlStateChanged(int state);
    }

    private final FocusEventListener sender;
    private final KeyListener keyListener;
    private final RemoteExceptionManager remoteExceptionManager;
    private final Map<AppId, VoiceControlMessenger> messengers = new ConcurrentHashMap<>();
    private Listener pttManager;
    private int state = STATE_UNAVAILABLE;
    private int constraint;
    private AppId sessionOwner;

    public VoiceControlFeature(FocusEventListener sender, KeyListener keyListener,
                               RemoteExceptionManager remoteExceptionManager) {
        this.sender = sender;
        this.keyListener = keyListener;
        this.remoteExceptionManager = remoteExceptionManager;
    }

    public void setPttManager(Listener listener) {
        pttManager = listener;
    }

    public void setMessenger(VoiceControlMessenger messenger, AppId appId) {
        messengers.put(appId, messenger);
        send(appId, messenger);
    }

    public void removeClient(AppId appId) {
        messengers.remove(appId);
        if (appId.equals(sessionOwner)) {
            sessionOwner = null;
        }
    }

    /**
     * An app asks for a voice session (while voice control is available).
     */
    public void requestVoiceControl(int type, AppId appId) {
        if (state == STATE_AVAILABLE) {
            sessionOwner = appId;
            keyListener.onKeyPressed(VOICE_KEY);
            keyListener.onKeyReleased(VOICE_KEY);
        }
    }

    /**
     * The app that owns the voice session gives it up.
     */
    public void resignVoiceControl(int type, AppId appId) {
        if (state == STATE_ACTIVE && appId.equals(sessionOwner)) {
            sessionOwner = null;
            keyListener.onKeyPressed(VOICE_KEY);
            keyListener.onKeyReleased(VOICE_KEY);
        }
    }

    /**
     * The head unit's voice-control state changed.
     */
    public void onStateChanged(int newState, int newConstraint) {
        state = newState;
        constraint = newConstraint;
        if (pttManager != null) {
            pttManager.onVoiceControlStateChanged(newState);
        }
        for (Map.Entry<AppId, VoiceControlMessenger> entry : messengers.entrySet()) {
            send(entry.getKey(), entry.getValue());
        }
    }

    public int getState() {
        return state;
    }

    public void onDisconnected() {
        messengers.clear();
        sessionOwner = null;
        state = STATE_UNAVAILABLE;
        constraint = 0;
        if (pttManager != null) {
            pttManager.onVoiceControlStateChanged(STATE_UNAVAILABLE);
        }
    }

    private void send(AppId appId, VoiceControlMessenger messenger) {
        Bundle data = new Bundle();
        data.putInt("KEY_VOICE_CONTROL_STATE", state);
        data.putInt("KEY_VOICE_CONTROL_CONSTRAINT", constraint);
        Message message = Message.obtain();
        message.what = MESSAGE_VOICE_CONTROL_STATE;
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            messengers.remove(appId);
            remoteExceptionManager.handleRemoteException(appId);
        }
    }
}
