/*
 * Holds one immutable span in seconds and parcels it as a single double. Ordering and equality
 * both go through Double.compare, so they agree: NaN equals NaN and sorts above every other value,
 * and -0.0 sorts below 0.0.
 */
package com.bosch.softtec.components.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A span of time in seconds.
 */
public final class Duration implements Parcelable, Comparable<Duration> {

    public static final Parcelable.Creator<Duration> CREATOR = new Parcelable.Creator<Duration>() {
        @Override
        public Duration createFromParcel(Parcel in) {
            // Reads the one double that writeToParcel writes.
            return new Duration(in.readDouble());
        }

        @Override
        public Duration[] newArray(int size) {
            return new Duration[size];
        }
    };

    private final double seconds;

    public Duration(double seconds) {
        this.seconds = seconds;
    }

    public double getSeconds() {
        return seconds;
    }

    @Override
    public int compareTo(Duration other) {
        // Negative durations and NaN are accepted and ordered like any double.
        return Double.compare(seconds, other.seconds);
    }

    @Override
    public boolean equals(Object other) {
        return this == other
                || other instanceof Duration && Double.compare(seconds, ((Duration) other).seconds) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(seconds);
    }

    @Override
    public String toString() {
        return "Duration(seconds=" + seconds + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(seconds);
    }
}
