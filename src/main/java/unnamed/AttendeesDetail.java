/*
 * Keeps an event's attendee list and end time, both taken at construction. A missing attendee list
 * becomes an empty one, so getAttendees never returns null.
 */
package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

import java.util.ArrayList;

/**
 * The event's attendees.
 */
public class AttendeesDetail implements EventDetail {
    private final ArrayList<CalendarAttendee> attendees;
    private final long endTime;

    public AttendeesDetail(CalendarEvent event) {
        attendees = event.getAttendees() != null ? event.getAttendees() : new ArrayList<CalendarAttendee>();
        endTime = event.getEndTime();
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this detail.
     */
    public ArrayList<CalendarAttendee> getAttendees() {
        return attendees;
    }

    @Override
    public DetailType getType() {
        return DetailType.ATTENDEES;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
