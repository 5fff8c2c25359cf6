/*
 * Starts the calendar activity through AppHost over four events and checks that the agenda lists
 * only the events that start within the next 24 hours, earliest first. The @Before method fills
 * the providers before each test, with every time taken relative to the current clock.
 */
package com.bosch.myspin.virtualapps.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bosch.myspin.disconnected.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;

@RunWith(RobolectricTestRunner.class)
public class TwoWheelerCalendarTest {
    private static final long HOUR = 3600_000L;

    @Before
    public void fillCalendar() {
        StandInProviders.install();
        long now = System.currentTimeMillis();
        // The events are added out of start order, so the ordering assertion checks sorting rather
        // than insertion order: the event one hour ahead must come before the one three hours
        // ahead.
        StandInProviders.addEvent("Meeting", now + 3 * HOUR, now + 4 * HOUR, "Office", null);
        StandInProviders.addEvent("Dentist", now + HOUR, now + 2 * HOUR, "Main Street 1", null);
        // One event ended four hours ago and the next starts 30 hours ahead, so both lie outside
        // the next 24 hours and must not show.
        StandInProviders.addEvent("Over", now - 5 * HOUR, now - 4 * HOUR, null, null);
        StandInProviders.addEvent("Next week", now + 30 * HOUR, now + 31 * HOUR, null, null);
    }

    @Test
    public void agendaListsTheNext24HoursInOrder() throws Exception {
        Activity activity = AppHost.start(TwoWheelerCalendarActivity.class.getName(), null);
        // Waits until the later event's title is on screen, so the list has loaded before the
        // assertions read it.
        List<String> texts = ScreenReader.textsWhen(activity, t -> t.contains("Meeting"));

        assertTrue(texts.toString(), texts.indexOf("Dentist") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Dentist") < texts.indexOf("Meeting"));
        assertTrue(texts.contains("Main Street 1"));
        assertFalse(texts.contains("Over"));
        assertFalse(texts.contains("Next week"));
    }
}
