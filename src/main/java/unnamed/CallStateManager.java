package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Watches the phone's calls during a session: when a call is accepted (ringing, then off hook)
 * while a head unit is connected, the callback brings back the app that was in front.
 */
public class CallStateManager extends PhoneStateListener {

    /**
     * Told when an incoming call was accepted.
     */
    public interface Callback {
        void onPhoneCallAccepted();
    }

    private final TelephonyManager telephonyManager;
    private final Callback callback;
    private boolean connected;
    private boolean active;
    private boolean ringing;

    public CallStateManager(Context context, Callback callback) {
        this.callback = callback;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /** Whether a client app is in front on the head unit. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected) {
            ringing = false;
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (ringing && connected) {
                    callback.onPhoneCallAccepted();
                }
                ringing = false;
                break;
            default:
                ringing = false;
                break;
        }
    }

    public void release() {
        if (telephonyManager != null) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }
}
