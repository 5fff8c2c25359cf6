package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

/**
 * A text detail of the event: the details list shows its description with it.
 */
public class LocationDetail implements EventDetail {
    private final String text;
    private final long endTime;

    public LocationDetail(CalendarEvent event) {
        text = event.getDescription();
        endTime = event.getEndTime();
    }

    public String getText() {
        return text;
    }

    @Override
    public DetailType getType() {
        return DetailType.DESCRIPTION;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
