/*
 * Reads the occurrences of calendar events in a time window from the calendar provider, sorted by
 * start, and turns each row into an event. All-day rows are shifted by the caller's time-zone
 * offset. A reminder summary is loaded for each event by a second query on the reminders table.
 */
package com.bosch.myspin.virtualapps.calendar.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.support.v4.content.ContextCompat;

import com.bosch.myspin.disconnected.R;

import java.util.ArrayList;

/**
 * Reads the events of the phone's calendar.
 */
public class EventRepository {

    /**
     * The indexes used in queryEvents follow this order: 0 event id, 1 title, 2 begin, 3 end, 4
     * all-day, 5 location, 6 description, 7 colour.
     */
    private static final String[] INSTANCE_COLUMNS = {
            Instances.EVENT_ID, Instances.TITLE, Instances.BEGIN, Instances.END, Instances.ALL_DAY,
            Instances.EVENT_LOCATION, Instances.DESCRIPTION, Instances.DISPLAY_COLOR
    };

    private EventRepository() {
    }

    /**
     * The occurrences of events between two times, in the order of their start.
     *
     * @param offsetMillis the offset of the local time zone from UTC; all-day events are stored at
     *                     UTC midnight and are moved by it to the local day
     * @return the events (empty without the calendar permission)
     */
    public static ArrayList<CalendarEvent> queryEvents(Context context, long from, long to, int offsetMillis) {
        ArrayList<CalendarEvent> events = new ArrayList<>();
        // Without the read-calendar permission the caller gets an empty list, never null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return events;
        }
        Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        // The instances URI takes the window's begin and end, in milliseconds, as two path
        // segments.
        ContentUris.appendId(builder, from);
        ContentUris.appendId(builder, to);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(builder.build(), INSTANCE_COLUMNS, null, null,
                Instances.BEGIN + " ASC");
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                boolean allDay = cursor.getInt(4) != 0;
                long begin = cursor.getLong(2);
                long end = cursor.getLong(3);
                if (allDay) {
                    // With an offset of 7,200,000 (two hours ahead of UTC), a begin of 00:00 UTC
                    // becomes 22:00 UTC of the day before, which is local midnight.
                    begin -= offsetMillis;
                    end -= offsetMillis;
                }
                CalendarEvent event = new CalendarEvent(cursor.getLong(0), cursor.getString(1), begin, end,
                        allDay, cursor.getString(5), cursor.getString(6), cursor.getInt(7));
                // One extra reminders query runs for every row, so the cost grows with the number
                // of events.
                event.setReminder(loadReminder(context, event.getEventId()));
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Yields null when the query returns no cursor, a count-0 summary with the "no reminder" text
     * when the event has no reminder rows, and otherwise the row count, the first row's text and
     * every row's text.
     */
    private static CalendarEvent.Reminder loadReminder(Context context, long eventId) {
        Cursor cursor = context.getContentResolver().query(Reminders.CONTENT_URI,
                new String[]{Reminders.MINUTES}, Reminders.EVENT_ID + " = ?",
                new String[]{String.valueOf(eventId)}, Reminders.MINUTES + " ASC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return new CalendarEvent.Reminder(0, context.getString(R.string.calendar_no_reminder), null);
            }
            // Rows are sorted by minutes ascending, so the first row holds the earliest-due
            // reminder, the smallest value.
            int minutes = cursor.getInt(0);
            StringBuilder all = new StringBuilder();
            do {
                // For rows of 10 and 30 minutes, both formatted lines are appended with a newline
                // each; trim then drops the trailing one.
                all.append(context.getString(R.string.calendar_reminder_minutes, cursor.getInt(0))).append('\n');
            } while (cursor.moveToNext());
            // getCount is the total number of rows, not the position the loop stopped at.
            return new CalendarEvent.Reminder(cursor.getCount(),
                    context.getString(R.string.calendar_reminder_minutes, minutes), all.toString().trim());
        } finally {
            cursor.close();
        }
    }
}
