/*
 * Describes the organizer row of a calendar event's detail view: it keeps the organizer, whether
 * the row can be clicked, and the event's end time, which is copied once at construction.
 */
package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

/**
 * The event's organizer; clickable when the organizer is among the phone's contacts.
 */
public class OrganizerDetail implements EventDetail {
    private final CalendarAttendee organizer;
    private final boolean clickable;
    private final long endTime;

    public OrganizerDetail(CalendarEvent event, CalendarAttendee organizer, boolean clickable) {
        this.organizer = organizer;
        this.clickable = clickable;
        // The end time is copied as a primitive here, so later changes to the event do not reach
        // getEndTime.
        endTime = event.getEndTime();
    }

    public CalendarAttendee getOrganizer() {
        return organizer;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public DetailType getType() {
        return DetailType.ORGANIZER;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
