/*
 * Walks the calendar app from the day view to an event, on to its attendee list, to one attendee's
 * contact and to the call confirmation. The phone is set up to place calls: in service, SIM ready
 * and CALL_PHONE granted. There is one contact, Ann Lee, with an email address and a mobile
 * number. Ann's attendee email matches the contact's email; Bob Stone's matches no contact, so his
 * row is the dimmed one without a photo.
 */
package com.bosch.myspin.virtualapps.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Attendees;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;
import unnamed.ViewIds;

/**
 * An event's attendees: each row with its avatar; one among the phone's contacts opens the
 * contact, whose number is called after a confirmation; one who is not is dimmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAttendeesTest {
    private static final long HOUR = 3600_000L;

    @Test
    public void anAttendeeWhoIsAContactOpensTheContact() throws Exception {
        StandInProviders.install();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        // The service state, a ready SIM and the CALL_PHONE permission together make the phone
        // look able to place calls.
        shadowOf(telephony).setServiceState(inService);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        long ann = StandInProviders.addContact("Ann", "Lee");
        StandInProviders.addEmail(ann, "ann@example.com");
        StandInProviders.addPhone(ann, "+49 170 1234", Phone.TYPE_MOBILE);
        // Only the hour and minute are reset, so the event falls today from 14:00 to 15:00.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long review = StandInProviders.addEvent("Review", day.getTimeInMillis() + 14 * HOUR,
                day.getTimeInMillis() + 15 * HOUR, null, null);
        StandInProviders.addAttendee(review, "Ann Lee", "ann@example.com", Attendees.RELATIONSHIP_ORGANIZER);
        StandInProviders.addAttendee(review, "Bob Stone", "bob@example.com", Attendees.RELATIONSHIP_ATTENDEE);
        Intent intent = new Intent().putExtra("com.bosch.myspin.CALENDAR_DATE", day.getTimeInMillis());
        Activity activity = AppHost.start(CalendarActivity.class.getName(), intent.getExtras());
        activity.findViewById(ViewIds.switchButton).performClick();
        List<String> dayTexts = ScreenReader.texts(activity);
        // Every row ending in Review is clicked; with a single event here that is one click.
        for (String text : dayTexts) {
            if (text.endsWith("Review")) {
                ScreenReader.click(activity.getWindow().getDecorView(), text);
            }
        }
        // The attendees row joins the names with a comma in the order they were added.
        ScreenReader.click(activity.getWindow().getDecorView(), "Ann Lee, Bob Stone");

        // row returns the group that holds Bob's text, which is the row whose state is checked.
        View bob = row(activity.getWindow().getDecorView(), "Bob Stone");
        // Bob's row must not be both enabled and clickable.
        assertFalse(bob.isEnabled() && bob.hasOnClickListeners());
        ImageView avatar = bob.findViewById(ViewIds.calendarItemIcon);
        // Bob is not a contact, so his avatar has no photo.
        assertFalse(((AvatarDrawable) avatar.getDrawable()).hasPhoto());

        ScreenReader.click(activity.getWindow().getDecorView(), "Ann Lee");
        String contact = ScreenReader.texts(activity).toString();
        assertTrue(contact, contact.contains("Ann Lee") && contact.contains("+49 170 1234"));

        // choosing the number asks before calling it
        for (String text : ScreenReader.texts(activity)) {
            if (text.contains("+49 170 1234")) {
                ScreenReader.click(activity.getWindow().getDecorView(), text);
            }
        }
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(confirmation.isShowing());
        // The confirmation dialog shows the number it is about to call.
        assertNotNull(row(confirmation.getWindow().getDecorView(), "+49 170 1234"));
    }

    /** The row that shows the text. */
    private static View row(View view, String text) {
        // Searches depth first: each direct child that is a TextView containing the text makes the
        // current group the answer, before the search goes into that child. It returns null when
        // nothing matches or when the view passed in is not a group.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
                    return group;
                }
                View found = row(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
