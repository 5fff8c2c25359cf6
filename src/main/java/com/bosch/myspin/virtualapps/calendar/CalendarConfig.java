package com.bosch.myspin.virtualapps.calendar;

/**
 * Settings of the calendar app.
 */
public class CalendarConfig {

    /** Whether the events of the two-wheeler agenda can be chosen. */
    private static boolean eventsSelectable = true;

    private CalendarConfig() {
    }

    /**
     * @return whether the events of the two-wheeler agenda can be chosen
     */
    public static boolean get() {
        return eventsSelectable;
    }
}
