package com.bosch.myspin.virtualapps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract.Attendees;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.Calendar;
import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;
import unnamed.StringIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CalendarAppTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 3600_000L;
    private final Calendar day = Calendar.getInstance();

    @Before
    public void fillCalendar() {
        StandInProviders.install();
        // Seconds and milliseconds keep the current values; the events still fall inside their
        // hours.
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long start = day.getTimeInMillis();
        // Review runs from 14:00 to 15:00 on the 15th and has a location, a description, two
        // reminders and an organizer, so every details row has something to show.
        long review = StandInProviders.addEvent("Review", start + 14 * HOUR, start + 15 * HOUR, "Room 4", "Bring the slides");
        StandInProviders.addReminder(review, 60);
        StandInProviders.addReminder(review, 15);
        StandInProviders.addAttendee(review, "Ann Lee", "ann@example.com", Attendees.RELATIONSHIP_ORGANIZER);
        // Breakfast, 8:00 to 9:00, is added after Review, so its earlier place in the day list
        // must come from its time, not from the order of insertion.
        StandInProviders.addEvent("Breakfast", start + 8 * HOUR, start + 9 * HOUR, null, null);
        // Later starts 72 hours after midnight on the 15th, so it lands on the 18th at 00:00: the
        // month marks the 18th, but the 15th's list leaves it out.
        StandInProviders.addEvent("Later", start + 3 * 24 * HOUR, start + 3 * 24 * HOUR + HOUR, null, null);
    }

    @Test
    public void proxyOpensTheCalendarWhenPermitted() {
        Activity proxy = AppHost.start(CalendarProxyActivity.class.getName(), null);
        // The proxy's next started activity is the one it forwards to.
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void monthMarksEventDaysAndDayListsEventsInOrderWithTheirDetails() throws Exception {
        Intent intent = new Intent().putExtra("com.bosch.myspin.CALENDAR_DATE", day.getTimeInMillis());
        Activity activity = AppHost.start(CalendarActivity.class.getName(), intent.getExtras());
        List<String> month = ScreenReader.texts(activity);
        // A day with events is shown with a bullet after the number; the 16th has none and shows
        // the plain number.
        assertTrue(month.toString(), month.contains("15 \u2022"));
        assertTrue(month.contains("18 \u2022"));
        assertTrue(month.contains("16"));

        // The switch button changes from the month view to the day view.
        activity.findViewById(ViewIds.switchButton).performClick();
        List<String> dayTexts = ScreenReader.texts(activity);
        // Rows are matched by how their text ends, because a row's text may carry more before the
        // title.
        int breakfast = indexOfEnding(dayTexts, "Breakfast");
        int review = indexOfEnding(dayTexts, "Review");
        assertTrue(dayTexts.toString(), breakfast >= 0 && breakfast < review);
        assertFalse(dayTexts.toString(), indexOfEnding(dayTexts, "Later") >= 0);

        ScreenReader.click(activity.getWindow().getDecorView(), dayTexts.get(review));
        List<String> details = ScreenReader.texts(activity);
        assertTrue(details.toString(), details.contains("Room 4"));
        assertTrue(details.contains("Ann Lee"));
        assertTrue(details.contains("Bring the slides"));
        // Reminders of 60 and 15 minutes were added in that order, yet the row names 15 and the
        // dialog lists 15 before 60.
        assertTrue(details.contains("15 min before"));

        // the reminders' row names the first reminder; its click shows them all
        ScreenReader.click(activity.getWindow().getDecorView(), "15 min before");
        Dialog reminders = ShadowDialog.getLatestDialog();
        String shown = ShadowView.innerText(reminders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("15 min before\n60 min before"));
        // The dialog's button closes it.
        ScreenReader.click(reminders.getWindow().getDecorView(), activity.getString(StringIds.messageDialogButton));
        assertFalse(reminders.isShowing());
    }

    /**
     * Returns the index of the first text that ends with the given string, or -1; for Later on the
     * 15th it returns -1.
     */
    private static int indexOfEnding(List<String> texts, String end) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).endsWith(end)) {
                return i;
            }
        }
        return -1;
    }
}
