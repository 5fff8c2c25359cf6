/*
 * Holds a speed as a value plus a SpeedUnit, and sets flags at construction for zero, the -1.0
 * unavailable marker, miles per hour and metric units. Ordering converts both sides with the
 * unit's toBaseUnit before comparing. Equality and hashing compare the raw value and the unit, so
 * equals requires the same unit even where compareTo returns 0. An instance goes into a Parcel as
 * a double followed by the unit's enum name, and Creator reads them back in that order.
 */
package com.bosch.softtec.components.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.conversion.SpeedUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Representation of the speed of a vehicle. The parameter speedUnit defines
 * [SpeedUnit]. Following units are
 * available:
 *
 *   * [METERS_PER_SECOND]
 *   * [KILOMETERS_PER_HOUR]
 *   * [MILES_PER_HOUR]
 *
 * @property speedValue Value of speed.
 * @property speedUnit Unit of speed.
 * */
public final class Speed implements Parcelable, Comparable<Speed> {

    public static final Companion Companion = new Companion(null);
    public final static Parcelable.Creator CREATOR = new Creator();
    private final double speedValue;
    private final SpeedUnit speedUnit;
    private final boolean isZero;
    private final boolean isUnavailable;
    private final boolean isMilesPerHour;
    private final boolean isMetric;
    @NotNull
    private static final Speed ZERO = new Speed(0.0, SpeedUnit.KILOMETERS_PER_HOUR);
    @NotNull
    private static final Speed UNAVAILABLE = new Speed(-1.0, SpeedUnit.KILOMETERS_PER_HOUR);

    public Speed(double speedValue, @NotNull SpeedUnit speedUnit) {
        super();
        Intrinsics.checkParameterIsNotNull(speedUnit, "speedUnit");
        this.speedValue = speedValue;
        this.speedUnit = speedUnit;
        // These are exact double comparisons, so only exactly 0.0 or -1.0 sets these flags.
        // Because -0.0 == 0.0 is true in Java, -0.0 also counts as zero.
        this.isZero = (speedValue == 0.0);
        this.isUnavailable = (speedValue == -1.0);
        this.isMilesPerHour = (speedUnit == SpeedUnit.MILES_PER_HOUR);
        // A unit other than these three would leave both isMetric and isMilesPerHour false.
        this.isMetric = (speedUnit == SpeedUnit.KILOMETERS_PER_HOUR) || (speedUnit == SpeedUnit.METERS_PER_SECOND);
    }

    public int compareTo(@NotNull Speed other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        // Both values are brought to the base unit first, so speeds in different units are ordered
        // by their converted magnitude.
        return Double.compare(this.speedUnit.toBaseUnit(this.speedValue), other.speedUnit.toBaseUnit(other.speedValue));
    }

    @NotNull
    public String toString() {
        return "Speed(speedValue=" + this.speedValue + ", speedUnit=" + this.speedUnit + ")";
    }

    public int hashCode() {
        // Folds the high 32 bits of the double into the low ones, then combines the result with
        // the unit's hash using 31. This matches equals, which uses Double.compare, so NaN hashes
        // like NaN and 0.0 differs from -0.0.
        long bits = Double.doubleToLongBits(this.speedValue);
        int result = (int) (bits ^ bits >>> 32);
        SpeedUnit unit = this.speedUnit;
        return result * 31 + (unit != null ? unit.hashCode() : 0);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeDouble(this.speedValue);
        // Creator reads the double and then the string in this order. SpeedUnit.valueOf throws on
        // a name that is not a constant.
        parcel.writeString(this.speedUnit.name());
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Speed) {
                Speed speed = (Speed) other;
                if (Double.compare(this.speedValue, speed.speedValue) == 0 && Intrinsics.areEqual(this.speedUnit, speed.speedUnit)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        @NotNull
        public Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return new Speed(in.readDouble(), SpeedUnit.valueOf(in.readString()));
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new Speed[size];
        }

    }

}
