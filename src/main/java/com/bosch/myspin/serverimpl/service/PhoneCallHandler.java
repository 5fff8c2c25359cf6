/*
 * Turns telephony call-state changes into two callbacks, one for ringing and one for idle. The
 * constructor checks its arguments, reports the current call state once right away, and then
 * registers this object with the TelephonyManager so that later changes arrive through
 * onCallStateChanged. Both paths go through handleCallState, which ignores the off-hook state and
 * only logs unknown states.
 */
package com.bosch.myspin.serverimpl.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.Logger;

/**
 * Listens for changes of the phone call state and notifies the listener when the phone
 * rings or becomes idle.
 */
class PhoneCallHandler extends PhoneStateListener {

    private static final Logger.LogCategory logCategory = Logger.LogCategory.PhoneCall;
    private final CallStateListener listener;

    interface CallStateListener {
        /**
         * Called when the phone is ringing.
         */
        void onCallRinging();

        /**
         * Called when the phone returns to the idle state.
         */
        void onCallIdle();
    }

    PhoneCallHandler(final Context context, final CallStateListener onPhoneCallStateChange) {
        if (onPhoneCallStateChange == null) {
            throw new IllegalArgumentException("OnPhoneCallStateChange is null!");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        this.listener = onPhoneCallStateChange;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Reporting the current state before listening tells the listener at once whether the
            // phone is already idle or ringing.
            this.handleCallState(telephonyManager.getCallState());
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            // Without a TelephonyManager no callback ever fires, yet construction still succeeds.
            Logger.logError(logCategory, "PhoneCallHandler/TelephonyManager is null!");
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        this.handleCallState(state);
    }

    private void handleCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                this.listener.onCallIdle();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook produces no callback, so listeners only learn about ringing and the
                // return to idle.
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                this.listener.onCallRinging();
                break;
            default:
                // Any other state value is only logged and never reaches the listener.
                Logger.logWarning(logCategory, "PhoneCallHandler/Unknown call state: " + state);
                break;
        }
    }
}
