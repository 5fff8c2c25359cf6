package com.bosch.myspin.virtualapps.calendar;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats the time of a row as a time of day in the short form of the device's locale.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(long time) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
    }
}
