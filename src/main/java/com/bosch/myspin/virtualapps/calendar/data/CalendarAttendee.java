package com.bosch.myspin.virtualapps.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person invited to an event (or its organizer).
 */
public class CalendarAttendee implements Parcelable {
    private final String name;
    private final String email;
    private final boolean organizer;

    public CalendarAttendee(String name, String email, boolean organizer) {
        this.name = name;
        this.email = email;
        this.organizer = organizer;
    }

    /**
     * The name, or the e-mail address when the attendee has no name.
     */
    public String getDisplayName() {
        return name != null && !name.trim().isEmpty() ? name : email;
    }

    public String getEmail() {
        return email;
    }

    public boolean isOrganizer() {
        return organizer;
    }

    /**
     * The display name: lists of attendees are shown by their text.
     */
    @Override
    public String toString() {
        String displayName = getDisplayName();
        return displayName != null ? displayName : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(organizer ? 1 : 0);
    }

    public static final Creator<CalendarAttendee> CREATOR = new Creator<CalendarAttendee>() {
        @Override
        public CalendarAttendee createFromParcel(Parcel source) {
            return new CalendarAttendee(source.readString(), source.readString(), source.readInt() == 1);
        }

        @Override
        public CalendarAttendee[] newArray(int size) {
            return new CalendarAttendee[size];
        }
    };
}
