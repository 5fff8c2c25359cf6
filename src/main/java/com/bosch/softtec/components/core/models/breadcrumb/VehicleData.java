/*
 * Holds a vehicle lean angle and a non-null Acceleration, with a timestamp that is set separately
 * after construction. Parceling goes through Companion: write stores lean angle, acceleration and
 * timestamp in that order. readFromParcel reads them back, throws if the acceleration is null, and
 * restores the timestamp through setTimestamp. Equality and hash use only lean angle and
 * acceleration, so the timestamp never affects them.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.Acceleration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Representation of vehicle data at a given timestamp.
 *
 * @property acceleration The [Acceleration]
 * @property leanAngle The vehicle lean angle.
 * @property timestamp The timestamp of the vehicle data.
 */
public final class VehicleData implements Parcelable{

    private final Acceleration acceleration;
    private final float leanAngle;
    /**
     * Not a constructor argument, so it stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public static final Companion Companion = new Companion(null);
    public final static Parcelable.Creator CREATOR = new Creator();

    public VehicleData(float leanAngle, @NotNull Acceleration acceleration) {
        super();
        Intrinsics.checkParameterIsNotNull(acceleration, "acceleration");
        this.leanAngle = leanAngle;
        this.acceleration = acceleration;
    }

    @NotNull
    public final Acceleration getAcceleration() {
        return this.acceleration;
    }

    public final float getLeanAngle() {
        return this.leanAngle;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Companion.write(this, parcel, flags);
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof VehicleData) {
                VehicleData data = (VehicleData) other;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This
                // matches floatToIntBits in hashCode.
                if (Float.compare(this.leanAngle, data.leanAngle) == 0 && Intrinsics.areEqual(this.acceleration, data.acceleration)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Example: a lean angle of 0.0f has bits 0, so the hash is just the acceleration's hash.
        int result = Float.floatToIntBits(this.leanAngle) * 31;
        Acceleration acceleration = this.acceleration;
        return result + (acceleration != null ? acceleration.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "VehicleData(leanAngle=" + this.leanAngle + ", acceleration=" + this.acceleration + ")";
    }

    public static final class Companion {
        @NotNull
        public final VehicleData readFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            float leanAngle = parcel.readFloat();
            // A null acceleration in the parcel throws, keeping the non-null rule that the
            // constructor enforces.
            Parcelable parcelable = parcel.readParcelable(Acceleration.class.getClassLoader());
            if (parcelable == null) {
                Intrinsics.throwNpe();
            }

            Acceleration acceleration = (Acceleration) parcelable;
            // The timestamp is read last, matching write. The constructor does not take it, so it
            // is applied with setTimestamp below.
            long timestamp = parcel.readLong();
            VehicleData vehicleData = new VehicleData(leanAngle, acceleration);
            vehicleData.setTimestamp(timestamp);
            return vehicleData;
        }

        public final Object create(@NotNull Parcel parcel) {
            return readFromParcel(parcel);
        }

        public final void write(@NotNull VehicleData vehicleData, @NotNull Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(vehicleData, "$this$write");
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeFloat(vehicleData.getLeanAngle());
            // The order here (float, acceleration, long) must match readFromParcel exactly.
            parcel.writeParcelable((Parcelable) vehicleData.getAcceleration(), flags);
            parcel.writeLong(vehicleData.getTimestamp());
        }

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
            return VehicleData.Companion.create(in);
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new VehicleData[size];
        }

    }

}
