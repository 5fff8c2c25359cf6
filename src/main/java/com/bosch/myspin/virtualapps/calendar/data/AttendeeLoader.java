/*
 * Queries the calendar provider's attendee rows for one event, builds an attendee from each row's
 * name, e-mail and organizer flag, and stores the whole list on the event. Organizer rows are
 * moved to the front of the list as they are read.
 */
package com.bosch.myspin.virtualapps.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Attendees;

import java.util.ArrayList;

/**
 * Reads the attendees of an event.
 */
public class AttendeeLoader {

    private AttendeeLoader() {
    }

    /**
     * Sets the event's attendees (the organizer first), read from the calendar.
     */
    public static void loadAttendees(Context context, CalendarEvent event) {
        // With a null context or event, or a null cursor below, the event's attendees are left as
        // they were rather than set to an empty list.
        if (context == null || event == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(Attendees.CONTENT_URI,
                new String[]{Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_RELATIONSHIP},
                Attendees.EVENT_ID + " = ?", new String[]{String.valueOf(event.getEventId())}, null);
        if (cursor == null) {
            return;
        }
        ArrayList<CalendarAttendee> attendees = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection above: 0 is the name, 1 the e-mail, 2 the
                // relationship.
                boolean organizer = cursor.getInt(2) == Attendees.RELATIONSHIP_ORGANIZER;
                CalendarAttendee attendee = new CalendarAttendee(cursor.getString(0), cursor.getString(1), organizer);
                if (organizer) {
                    // Inserting at index 0 puts organizers first; with two organizer rows A then
                    // B, the list becomes [B, A, others in reading order].
                    attendees.add(0, attendee);
                } else {
                    attendees.add(attendee);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws.
            cursor.close();
        }
        event.setAttendees(attendees);
    }
}
