/*
 * Copies the event's location and end time once, at construction, and tags itself as a LOCATION
 * detail so the details list can tell it from other EventDetail kinds.
 */
package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

/**
 * The event's location; clickable when navigation to it can be started.
 */
public class LocationDetailWithFlag implements EventDetail {
    private final String location;
    /**
     * Set by the caller, not derived from the event.
     */
    private final boolean clickable;
    private final long endTime;

    public LocationDetailWithFlag(CalendarEvent event, boolean clickable) {
        location = event.getLocation();
        endTime = event.getEndTime();
        this.clickable = clickable;
    }

    public String getLocation() {
        return location;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public DetailType getType() {
        return DetailType.LOCATION;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
