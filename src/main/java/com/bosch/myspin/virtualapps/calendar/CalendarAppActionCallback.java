package com.bosch.myspin.virtualapps.calendar;

/**
 * What the two-wheeler agenda asks of the activity that hosts it.
 */
public interface CalendarAppActionCallback {

    /**
     * An event of the agenda was chosen.
     *
     * @param title the event's title
     */
    void onEventSelected(String title);
}
