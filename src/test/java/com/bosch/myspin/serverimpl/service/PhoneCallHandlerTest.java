package com.bosch.myspin.serverimpl.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallHandlerTest {

    /**
     * The phone's call state reaches the service: ringing, then idle once the call ends.
     */
    @Test
    public void ringingAndIdleReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> states = new ArrayList<>();
        new PhoneCallHandler(app, new PhoneCallHandler.CallStateListener() {
            @Override
            public void onCallRinging() {
                states.add("ringing");
            }

            @Override
            public void onCallIdle() {
                states.add("idle");
            }
        });
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        states.clear();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0123");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0123");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "0123");

        List<String> expected = new ArrayList<>();
        expected.add("ringing");
        expected.add("idle");
        assertEquals(expected, states);
    }
}
