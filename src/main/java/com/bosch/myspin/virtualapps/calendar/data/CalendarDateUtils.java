/*
 * Static helpers that compare two times by calendar day and hand out the date and time formats of
 * the event screens, all built for the default locale.
 */
package com.bosch.myspin.virtualapps.calendar.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date comparisons and the formats of the event screens.
 */
public class CalendarDateUtils {

    private CalendarDateUtils() {
    }

    /**
     * Whether both times fall on the same day of the same year.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        // Each calendar's fields are read in its own time zone, so two instants can match here in
        // one zone and differ in another.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static DateFormat getDateFormat() {
        // The long style and its wording come from the default locale.
        return DateFormat.getDateInstance(DateFormat.LONG);
    }

    public static SimpleDateFormat getFullDateFormat() {
        // Each call returns a new instance, so callers never share one mutable formatter.
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getShortDateFormat() {
        return new SimpleDateFormat("d MMM", Locale.getDefault());
    }

    public static SimpleDateFormat getTimeFormat(boolean is24HourFormat) {
        // At 14:05 the 24-hour pattern gives "14:05"; the other gives "2:05" followed by the
        // locale's PM marker.
        return new SimpleDateFormat(is24HourFormat ? "HH:mm" : "h:mm a", Locale.getDefault());
    }

    public static SimpleDateFormat getDateTimeFormat(boolean is24HourFormat) {
        return new SimpleDateFormat(is24HourFormat ? "d MMM HH:mm" : "d MMM h:mm a", Locale.getDefault());
    }
}
