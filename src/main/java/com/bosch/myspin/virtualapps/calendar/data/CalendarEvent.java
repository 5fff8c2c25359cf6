/*
 * Holds one calendar occurrence: fixed fields from the instance query, plus a reminder summary and
 * an attendee list that are filled in after construction by separate queries. The whole object,
 * including both optional parts, travels through a Parcel, with writeToParcel and CREATOR reading
 * and writing the fields in one shared order.
 */
package com.bosch.myspin.virtualapps.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One occurrence of an event of the phone's calendar.
 */
public class CalendarEvent implements Parcelable {
    private final long eventId;
    private final String title;
    private final long startTime;
    private final long endTime;
    private final boolean allDay;
    private final String location;
    private final String description;
    private final int color;
    /**
     * Not final: the reminder and the attendees are set after construction and stay null until
     * then.
     */
    private Reminder reminder;
    private ArrayList<CalendarAttendee> attendees;

    public CalendarEvent(long eventId, String title, long startTime, long endTime, boolean allDay,
                         String location, String description, int color) {
        this.eventId = eventId;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.location = location;
        this.description = description;
        this.color = color;
    }

    public long getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Milliseconds between start and end; a start of 1000 and an end of 4600 give 3600.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The notes screen shows the description; null when there is none.
     */
    public String getNotes() {
        // A blank description such as "  " counts as none and yields null.
        return description != null && !description.trim().isEmpty() ? description : null;
    }

    public int getColor() {
        return color;
    }

    public Reminder getReminder() {
        return reminder;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public ArrayList<CalendarAttendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<CalendarAttendee> attendees) {
        this.attendees = attendees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in createFromParcel field for field;
        // changing one side alone shifts every later value.
        dest.writeLong(eventId);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeInt(color);
        // A missing reminder is written as count -1 with two null strings; the reader rebuilds a
        // reminder only for a count of 0 or more, so the count-0 "no reminder" summary still
        // round-trips.
        dest.writeInt(reminder != null ? reminder.count : -1);
        dest.writeString(reminder != null ? reminder.text : null);
        dest.writeString(reminder != null ? reminder.all : null);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing attendee list stays missing.
        dest.writeTypedList(attendees);
    }

    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the reads happen in the same order as
            // the writes above.
            CalendarEvent event = new CalendarEvent(source.readLong(), source.readString(), source.readLong(),
                    source.readLong(), source.readInt() == 1, source.readString(), source.readString(), source.readInt());
            int count = source.readInt();
            String text = source.readString();
            String all = source.readString();
            if (count >= 0) {
                // Without a reminder in the parcel, the field stays null, as before writing.
                event.reminder = new Reminder(count, text, all);
            }
            event.attendees = source.createTypedArrayList(CalendarAttendee.CREATOR);
            return event;
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };

    /**
     * The reminders of an event: how many there are, the text of the first and those of all, one
     * a line.
     */
    public static class Reminder {
        /**
         * writeToParcel reads these private fields directly, which the enclosing class may do.
         */
        private final int count;
        private final String text;
        private final String all;

        public Reminder(int count, String text, String all) {
            this.count = count;
            this.text = text;
            this.all = all;
        }

        public int getCount() {
            return count;
        }

        public String getText() {
            return text;
        }

        public String getAll() {
            return all;
        }
    }
}
