package com.bosch.myspin.virtualapps.calendar.data;

import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DimenIds;

/**
 * Helpers of the calendar's main screen.
 */
public class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Gives the header bar its height.
     */
    public static void styleHeader(View header) {
        if (header != null && header.getLayoutParams() != null) {
            header.getLayoutParams().height = header.getResources().getDimensionPixelSize(DimenIds.headerHeight);
            header.requestLayout();
        }
    }

    /** The title of the day view, e.g. "Monday, 3 May". */
    public static DateFormat getDayTitleFormat() {
        return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault());
    }

    /** The title of the month view, e.g. "May 2021". */
    public static DateFormat getTitleFormat() {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return CalendarDateUtils.isSameDay(first, second);
    }

    /**
     * Whether the times are on the same day; a null counts as another day.
     */
    public static boolean isSameDate(Calendar first, Calendar second) {
        return first != null && second != null && CalendarDateUtils.isSameDay(first, second);
    }
}
