/*
 * Adds one event with an organizer and an attendee, opens it from the agenda and compares the
 * detail screen's texts, in order, with values built from the same start and end times and the
 * app's own date and time formats. A click on the description row must then open a dialog that
 * shows the whole description. Texts are stripped of bidi control characters before they are
 * compared.
 */
package com.bosch.myspin.virtualapps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.CalendarContract.Attendees;
import android.text.format.DateFormat;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.virtualapps.calendar.data.CalendarDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;

/**
 * Choosing an event of the two-wheeler agenda lists its details: its time from start to end,
 * location, organizer, attendees and description; a row cut short shows in full when chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoWheelerEventDetailsTest {

    @Test
    public void aChosenEventListsItsDetails() throws Exception {
        StandInProviders.install();
        // The start lies one minute ahead of the current time so the agenda lists the event, and
        // the end comes one minute after the start.
        long start = System.currentTimeMillis() + 60_000L;
        long end = start + 60_000L;
        long id = StandInProviders.addEvent("Dentist", start, end, "Main Street 1", "Bring the card");
        StandInProviders.addAttendee(id, "Ann", "ann@example.com", Attendees.RELATIONSHIP_ORGANIZER);
        StandInProviders.addAttendee(id, "Bob", "bob@example.com", Attendees.RELATIONSHIP_ATTENDEE);
        Activity activity = AppHost.start(TwoWheelerCalendarActivity.class.getName(), null);
        ScreenReader.textsWhen(activity, t -> t.contains("Dentist"));

        ScreenReader.click(activity.getWindow().getDecorView(), "Dentist");
        List<String> texts = ScreenReader.textsWhen(activity, t -> t.contains("Bring the card"));
        // The expected time format follows DateFormat.is24HourFormat for the activity, so the
        // expected text matches under either clock setting.
        SimpleDateFormat time = CalendarDateUtils.getTimeFormat(DateFormat.is24HourFormat(activity));
        String times = time.format(new Date(start)) + " - " + time.format(new Date(end));
        // Expected order is the title, the time range, the date, the location, the organizer, then
        // every attendee joined by comma and space (the organizer included), and last the
        // description.
        assertEquals(Arrays.asList("Dentist", times, CalendarDateUtils.getDateFormat().format(new Date(start)),
                "Main Street 1", "Ann", "Ann, Bob", "Bring the card"), strip(texts));

        ScreenReader.click(activity.getWindow().getDecorView(), "Bring the card");
        // Robolectric's latest dialog is the one opened by the click just before.
        android.app.Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(shows(message.getWindow().getDecorView(), "Bring the card"));
    }

    /**
     * Searches the view tree depth first for any TextView whose text contains the string, and
     * returns on the first match.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts without the bidi marks that wrap them. */
    private static List<String> strip(List<String> texts) {
        // Removes U+202A to U+202E (embeddings and overrides) and U+2066 to U+2069 (isolates) in
        // place, so the list returned is the same list that was passed in.
        texts.replaceAll(text -> text.replaceAll("[\u202A-\u202E\u2066-\u2069]", ""));
        return texts;
    }
}
