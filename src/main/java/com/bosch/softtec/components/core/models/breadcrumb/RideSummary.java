/*
 * Immutable summary of a ride. Total distance and duration are required; moving time, lean angle
 * bounds, average and maximum speed, and maximum acceleration are optional. writeToParcel writes
 * the two required values directly, then for each optional value an int flag (1 present, 0 absent)
 * followed by the value only when present. Creator.createFromParcel reads the same sequence, and
 * Java's left-to-right argument evaluation makes it take each flag and value in order. Equality,
 * hashing and toString cover all eight fields.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.Acceleration;
import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;
import com.bosch.softtec.components.core.models.Speed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Representation of the summary for a ride.
 *
 * @property totalDistance Total distance covered.
 * @property totalDuration The total duration of the ride.
 * @property totalMovingTime The total moving time.
 * @property minLeanAngle Minimal lean angle measured.
 * @property maxLeanAngle Maximum lean angle measured.
 * @property averageSpeed The average speed.
 * @property maxSpeed The maximum speed measured.
 * @property maxAcceleration The maximum acceleration measured.
 */
public final class RideSummary implements Parcelable{

    private final Distance totalDistance;
    private final Duration totalDuration;
    private final Duration totalMovingTime;
    /**
     * Boxed Float, so an absent angle is null rather than a number.
     */
    private final Float minLeanAngle;
    private final Float maxLeanAngle;
    private final Speed averageSpeed;
    private final Speed maxSpeed;
    private final Acceleration maxAcceleration;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public final static Parcelable.Creator CREATOR = new Creator();

    public RideSummary(@NotNull Distance totalDistance, @NotNull Duration totalDuration, @Nullable Duration totalMovingTime,
                       @Nullable Float minLeanAngle, @Nullable Float maxLeanAngle, @Nullable Speed averageSpeed,
                       @Nullable Speed maxSpeed, @Nullable Acceleration maxAcceleration) {

        super();
        Intrinsics.checkParameterIsNotNull(totalDistance, "totalDistance");
        Intrinsics.checkParameterIsNotNull(totalDuration, "totalDuration");
        this.totalDistance = totalDistance;
        this.totalDuration = totalDuration;
        this.totalMovingTime = totalMovingTime;
        this.minLeanAngle = minLeanAngle;
        this.maxLeanAngle = maxLeanAngle;
        this.averageSpeed = averageSpeed;
        this.maxSpeed = maxSpeed;
        this.maxAcceleration = maxAcceleration;

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The required fields have no presence flag and are written with flags 0, not the caller's
        // flags.
        totalDistance.writeToParcel(parcel, 0);
        totalDuration.writeToParcel(parcel, 0);
        // Example: with only maxSpeed set, the stream after the two required values is 0, 0, 0, 0,
        // 1, the speed, 0.
        if (totalMovingTime != null) {
            parcel.writeInt(1);
            totalMovingTime.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        if (minLeanAngle != null) {
            parcel.writeInt(1);
            // Auto-unboxing. The null check above keeps it from throwing.
            parcel.writeFloat(minLeanAngle);
        } else {
            parcel.writeInt(0);
        }

        if (maxLeanAngle != null) {
            parcel.writeInt(1);
            parcel.writeFloat(maxLeanAngle);
        } else {
            parcel.writeInt(0);
        }

        if (averageSpeed != null) {
            parcel.writeInt(1);
            averageSpeed.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        if (maxSpeed != null) {
            parcel.writeInt(1);
            maxSpeed.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        if (maxAcceleration != null) {
            parcel.writeInt(1);
            maxAcceleration.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof RideSummary) {
                RideSummary summary = (RideSummary) other;
                if (Intrinsics.areEqual(this.totalDistance, summary.totalDistance) && Intrinsics.areEqual(this.totalDuration, summary.totalDuration) && Intrinsics.areEqual(this.totalMovingTime, summary.totalMovingTime) && Intrinsics.areEqual(this.minLeanAngle, summary.minLeanAngle) && Intrinsics.areEqual(this.maxLeanAngle, summary.maxLeanAngle) && Intrinsics.areEqual(this.averageSpeed, summary.averageSpeed) && Intrinsics.areEqual(this.maxSpeed, summary.maxSpeed) && Intrinsics.areEqual(this.maxAcceleration, summary.maxAcceleration)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Distance distance = this.totalDistance;
        // Each field's hash (0 for null) is added to the running total, which is then multiplied
        // by 31. The last field, maxAcceleration, is added without a final multiply.
        int lastHash = 0;
        int result = (distance != null ? distance.hashCode() : 0) * 31;
        Duration duration = this.totalDuration;
        result = (result + (duration != null ? ((Object) duration).hashCode() : 0)) * 31;
        duration = this.totalMovingTime;
        result = (result + (duration != null ? ((Object) duration).hashCode() : 0)) * 31;
        Float leanAngle = this.minLeanAngle;
        result = (result + (leanAngle != null ? leanAngle.hashCode() : 0)) * 31;
        leanAngle = this.maxLeanAngle;
        result = (result + (leanAngle != null ? leanAngle.hashCode() : 0)) * 31;
        Speed speed = this.averageSpeed;
        result = (result + (speed != null ? ((Object) speed).hashCode() : 0)) * 31;
        speed = this.maxSpeed;
        result = (result + (speed != null ? ((Object) speed).hashCode() : 0)) * 31;
        Acceleration acceleration = this.maxAcceleration;
        if (acceleration != null) {
            lastHash = ((Object) acceleration).hashCode();
        }

        return result + lastHash;
    }

    @NotNull
    public String toString() {
        return "RideSummary(totalDistance=" + this.totalDistance + ", totalDuration=" + this.totalDuration + ", totalMovingTime=" + this.totalMovingTime + ", minLeanAngle=" + this.minLeanAngle + ", maxLeanAngle=" + this.maxLeanAngle + ", averageSpeed=" + this.averageSpeed + ", maxSpeed=" + this.maxSpeed + ", maxAcceleration=" + this.maxAcceleration + ")";
    }


    public static final class Creator implements Parcelable.Creator {


        @NotNull
        public RideSummary createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Arguments are evaluated left to right, so each readInt flag is read just before the
            // value it guards. Reordering these arguments or the writes in writeToParcel misaligns
            // the whole stream. A float read here is boxed to Float, and an absent one becomes
            // null.
            return new RideSummary((Distance) Distance.CREATOR.createFromParcel(in), (Duration) Duration.CREATOR.createFromParcel(in), (Duration) (in.readInt() != 0 ? Duration.CREATOR.createFromParcel(in) : null), in.readInt() != 0 ? in.readFloat() : null, in.readInt() != 0 ? in.readFloat() : null, (Speed) (in.readInt() != 0 ? Speed.CREATOR.createFromParcel(in) : null), (Speed) (in.readInt() != 0 ? Speed.CREATOR.createFromParcel(in) : null), (Acceleration) (in.readInt() != 0 ? Acceleration.CREATOR.createFromParcel(in) : null));
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new RideSummary[size];
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
