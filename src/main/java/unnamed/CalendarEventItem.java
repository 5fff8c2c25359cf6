/*
 * Takes an immutable snapshot of a calendar event's start time, duration and all-day flag, and
 * reports it as a TIME detail. The end time is not stored; it is derived as start plus duration.
 */
package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

public class CalendarEventItem implements EventDetail {
    private final long duration;
    private final long startTime;
    private final boolean allDay;

    public CalendarEventItem(CalendarEvent event) {
        allDay = event.isAllDay();
        startTime = event.getStartTime();
        duration = event.getDuration();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public long getEndTime() {
        // Uses the same units as the event's times: a start of 1000 and a duration of 500 give
        // 1500.
        return startTime + duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public DetailType getType() {
        return DetailType.TIME;
    }
}
