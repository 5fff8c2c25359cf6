/*
 * Opens the dialer activity with two calls in the log and a phone set up to call. It checks typing
 * and deleting on the dial pad, and calling from both the pad and the call list. Each call passes
 * through a confirmation dialog, which confirmCall accepts, and the test then reads the
 * ACTION_CALL intent the activity started.
 */
package com.bosch.myspin.virtualapps.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;
import unnamed.StringIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DialerAppTest {
    /**
     * Created fresh in start before each test, and read once through ScreenReader.texts before any
     * test clicks on it.
     */
    private Activity activity;

    @Before
    public void start() {
        StandInProviders.install();
        // The first call has a name and the last argument 2000; the second has no name and the
        // last argument 1000. The call list must show the first above the second's number.
        StandInProviders.addCall("+49 30 111", "Zoe Adams", CallLog.Calls.MISSED_TYPE, 2000);
        StandInProviders.addCall("+49 30 222", null, CallLog.Calls.OUTGOING_TYPE, 1000);
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephony).setServiceState(inService);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity = AppHost.start(DialerActivity.class.getName(), null);
        ScreenReader.texts(activity);
    }

    private void confirmCall() {
        // Takes the newest dialog, the one the call click opened, and clicks its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ScreenReader.click(dialog.getWindow().getDecorView(), activity.getString(StringIds.positiveLabel));
    }

    @Test
    public void dialpadTypesDeletesAndCallsTheNumber() {
        View root = activity.getWindow().getDecorView();
        // Dial pad keys are clicked by their label text.
        for (String key : new String[]{"0", "3", "0", "1", "2"}) {
            ScreenReader.click(root, key);
        }
        TextView display = root.findViewById(ViewIds.number_display);
        assertEquals("03012", display.getText().toString());

        // Backspace removes only the last digit: "03012" becomes "0301".
        root.findViewById(ViewIds.backspace_button).performClick();
        assertEquals("0301", display.getText().toString());

        root.findViewById(ViewIds.call_button).performClick();
        confirmCall();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The typed number goes into the tel: URI unchanged.
        assertEquals("tel:0301", call.getData().toString());
    }

    @Test
    public void callListShowsRecentCallsAndCallsOneBack() throws Exception {
        // Switches from the dial pad to the call list page.
        activity.getWindow().getDecorView().findViewById(ViewIds.dialer_page_button).performClick();
        List<String> texts = ScreenReader.textsWhen(activity, t -> t.contains("Zoe Adams"));
        assertTrue(texts.toString(), texts.indexOf("Zoe Adams") < texts.indexOf("+49 30 222"));

        // A click on the named row calls that entry's number after confirmation, and the spaces
        // are dropped in the URI.
        ScreenReader.click(activity.getWindow().getDecorView(), "Zoe Adams");
        confirmCall();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:+4930111", call.getData().toString());
    }
}
