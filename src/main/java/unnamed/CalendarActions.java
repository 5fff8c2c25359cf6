package unnamed;

import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

/**
 * What the calendar's screens ask of the activity that hosts them.
 */
public interface CalendarActions {

    void showNotes();

    void showAttendees();

    void showEvent(CalendarEvent event);

    /**
     * @param contactId the contact to show
     * @param isPhone   whether the contact was reached from the event (rather than from its
     *                  attendee list)
     */
    void showContact(int contactId, boolean isPhone);

    void showMonthView();

    void navigateBack();

    void setSelectedDate(long dateInMillis);

    void updateTitle(int mode);

    void setHeaderButtonsEnabled(boolean enabled);

    void setTitle(String title);

    /**
     * The reminders row, which names the first of the event's reminders, was chosen: shows all
     * of them.
     */
    void onRemindersClicked(int count, boolean enabled);
}
