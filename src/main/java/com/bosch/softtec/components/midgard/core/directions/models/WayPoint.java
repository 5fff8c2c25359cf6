/*
 * Pairs a coordinate with a stopover flag as a parcelable value, with equality and hashing over
 * both fields.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.LatLng;

import java.util.Objects;

/**
 * A point that a route passes; a stopover is where the route stops, the others only shape it.
 */
public final class WayPoint implements Parcelable {

    public static final Parcelable.Creator<WayPoint> CREATOR = new Parcelable.Creator<WayPoint>() {
        @Override
        public WayPoint createFromParcel(Parcel in) {
            // The coordinate is read first, then the flag as an int; any non-zero int reads as
            // true, matching the 1 or 0 written by writeToParcel.
            return new WayPoint(LatLng.CREATOR.createFromParcel(in), in.readInt() != 0);
        }

        @Override
        public WayPoint[] newArray(int size) {
            return new WayPoint[size];
        }
    };

    private final LatLng latLng;
    private final boolean stopover;

    public WayPoint(LatLng latLng, boolean stopover) {
        this.latLng = latLng;
        this.stopover = stopover;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isStopover() {
        return stopover;
    }

    @Override
    public boolean equals(Object other) {
        // The flag is compared before the coordinate; latLng must not be null, since its equals is
        // called directly.
        return this == other || other instanceof WayPoint && stopover == ((WayPoint) other).stopover
                && latLng.equals(((WayPoint) other).latLng);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latLng, stopover);
    }

    @Override
    public String toString() {
        return "WayPoint(latLng=" + latLng + ", stopover=" + stopover + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        latLng.writeToParcel(parcel, flags);
        // The flag is stored as an int, 1 for true and 0 for false, which CREATOR turns back into
        // a boolean with != 0.
        parcel.writeInt(stopover ? 1 : 0);
    }
}
