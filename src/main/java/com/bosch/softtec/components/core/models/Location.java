/*
 * Adds optional speed, bearing and accuracy and a time value to a LatLng. The parcel holds the
 * LatLng part first, then for each optional field an int flag (1 present, 0 absent) followed by
 * the value only when present, and the time last. CREATOR reads the same layout back in the same
 * order, so both must change together. equals first requires the LatLng part to match, then
 * compares the added fields with null-aware equality.
 */
package com.bosch.softtec.components.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position fix: a {@link LatLng} with the optional speed, bearing and accuracy of the fix and
 * its time in milliseconds (-1 when unknown).
 */
public class Location extends LatLng {

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // The LatLng part is read first, as writeToParcel writes it first.
            LatLng latLng = LatLng.CREATOR.createFromParcel(in);
            // Example: a fix with a speed, no bearing and an accuracy is written as 1 plus the
            // speed, then 0, then 1 plus the accuracy. Each flag is read before its value.
            Speed speed = in.readInt() != 0 ? (Speed) Speed.CREATOR.createFromParcel(in) : null;
            // A missing bearing stays null rather than 0, so absence and 0° remain distinct.
            Float bearing = in.readInt() != 0 ? in.readFloat() : null;
            Distance accuracy = in.readInt() != 0 ? Distance.CREATOR.createFromParcel(in) : null;
            // The time is read last, matching its place after all the optional fields.
            return new Location(latLng.getLatitude(), latLng.getLongitude(), latLng.getAltitude(), speed, bearing,
                    accuracy, in.readLong());
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    private final Speed speed;
    private final Float bearing;
    private final Distance accuracy;
    private final long time;

    public Location(double latitude, double longitude, Distance altitude, Speed speed, Float bearing,
                    Distance accuracy, long time) {
        super(latitude, longitude, altitude);
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.time = time;
    }

    public Speed getSpeed() {
        return speed;
    }

    public Float getBearing() {
        return bearing;
    }

    public Distance getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(speed != null ? 1 : 0);
        if (speed != null) {
            speed.writeToParcel(out, flags);
        }
        out.writeInt(bearing != null ? 1 : 0);
        if (bearing != null) {
            out.writeFloat(bearing);
        }
        out.writeInt(accuracy != null ? 1 : 0);
        if (accuracy != null) {
            accuracy.writeToParcel(out, flags);
        }
        out.writeLong(time);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        Location location = (Location) other;
        // Objects.equals treats two nulls as equal, so two fixes that both lack a speed, bearing
        // or accuracy can still be equal.
        return java.util.Objects.equals(speed, location.speed) && java.util.Objects.equals(bearing, location.bearing)
                && java.util.Objects.equals(accuracy, location.accuracy) && time == location.time;
    }

    @Override
    public int hashCode() {
        // Includes the LatLng hash and every added field, so objects that are equal here also hash
        // alike.
        return java.util.Objects.hash(super.hashCode(), speed, bearing, accuracy, time);
    }

    @Override
    public String toString() {
        return "Location(" + super.toString() + ", speed=" + speed + ", bearing=" + bearing + ", accuracy="
                + accuracy + ", time=" + time + ")";
    }
}
