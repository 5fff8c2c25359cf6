/*
 * Pairs a double value with a LengthUnit and parcels it as the value followed by the unit's name.
 * equals and hashCode use the value and the unit as given, while compareTo uses meters. So 1
 * KILOMETERS and 1000 METERS compare as 0 but are not equal.
 */
package com.bosch.softtec.components.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.conversion.LengthUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * A distance: a value in a {@link LengthUnit}. Distances in different units compare by their
 * length in meters.
 */
public final class Distance implements Parcelable, Comparable<Distance> {

    public static final Parcelable.Creator<Distance> CREATOR = new Parcelable.Creator<Distance>() {
        @Override
        public Distance createFromParcel(Parcel in) {
            // The read order must match writeToParcel: the double first, then the unit name.
            // LengthUnit.valueOf throws IllegalArgumentException on a name it does not know.
            return new Distance(in.readDouble(), LengthUnit.valueOf(in.readString()));
        }

        @Override
        public Distance[] newArray(int size) {
            return new Distance[size];
        }
    };

    private final double value;
    private final LengthUnit lengthUnit;

    public Distance(double value, LengthUnit lengthUnit) {
        // Throws on a null unit, so every Distance has a unit for toMeters and for parceling.
        Intrinsics.checkParameterIsNotNull(lengthUnit, "lengthUnit");
        this.value = value;
        this.lengthUnit = lengthUnit;
    }

    public double getValue() {
        return value;
    }

    public LengthUnit getLengthUnit() {
        return lengthUnit;
    }

    public double toMeters() {
        return lengthUnit.toMeters(value);
    }

    @Override
    public int compareTo(Distance other) {
        // Example: 1 MILES is 1609.344 m and 1.5 KILOMETERS is 1500 m, so the mile compares
        // greater.
        return Double.compare(toMeters(), other.toMeters());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Distance)) {
            return false;
        }
        Distance distance = (Distance) other;
        return Double.compare(value, distance.value) == 0 && lengthUnit == distance.lengthUnit;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(value);
        // Folds the 64 value bits into an int as Double.hashCode does, then combines it with the
        // unit's hash using the factor 31.
        return (int) (bits ^ bits >>> 32) * 31 + lengthUnit.hashCode();
    }

    @Override
    public String toString() {
        return "Distance(value=" + value + ", lengthUnit=" + lengthUnit + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(value);
        parcel.writeString(lengthUnit.name());
    }
}
