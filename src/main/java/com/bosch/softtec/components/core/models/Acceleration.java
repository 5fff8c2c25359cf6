/*
 * Holds one immutable acceleration value in m/s² and parcels it as a single double. equals uses
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0. hashCode uses Double.hashCode,
 * which agrees with that equality.
 */
package com.bosch.softtec.components.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An acceleration in meters per second squared.
 */
public final class Acceleration implements Parcelable {

    public static final Parcelable.Creator<Acceleration> CREATOR = new Parcelable.Creator<Acceleration>() {
        @Override
        public Acceleration createFromParcel(Parcel in) {
            // Reads the one double that writeToParcel writes.
            return new Acceleration(in.readDouble());
        }

        @Override
        public Acceleration[] newArray(int size) {
            return new Acceleration[size];
        }
    };

    private final double metersPerSecondSquared;

    public Acceleration(double metersPerSecondSquared) {
        this.metersPerSecondSquared = metersPerSecondSquared;
    }

    public double getMetersPerSecondSquared() {
        return metersPerSecondSquared;
    }

    @Override
    public boolean equals(Object other) {
        // Two objects are equal when they are the same instance or when Double.compare finds their
        // values identical.
        return this == other || other instanceof Acceleration
                && Double.compare(metersPerSecondSquared, ((Acceleration) other).metersPerSecondSquared) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(metersPerSecondSquared);
    }

    @Override
    public String toString() {
        return "Acceleration(metersPerSecondSquared=" + metersPerSecondSquared + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(metersPerSecondSquared);
    }
}
