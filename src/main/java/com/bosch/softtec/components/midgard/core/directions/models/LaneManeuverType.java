/*
 * Enumerates the directions a single lane can permit: straight, plus slight, normal and sharp
 * turns and U-turns to either side. Each constant parcels itself as its name string, and the
 * creator turns that string back into the constant.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The different types for the lane maneuvers.
 */
public enum LaneManeuverType implements Parcelable {
    LEFT,
    RIGHT,
    SLIGHT_LEFT,
    SLIGHT_RIGHT,
    SHARP_LEFT,
    SHARP_RIGHT,
    STRAIGHT,
    U_TURN_LEFT,
    U_TURN_RIGHT;
    
    public static final Parcelable.Creator CREATOR = new LaneManeuverTypeCreator();

    public static final class LaneManeuverTypeCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Enum.valueOf throws IllegalArgumentException for a name it does not know, so writer
            // and reader must share the same constant names.
            return Enum.valueOf(LaneManeuverType.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new LaneManeuverType[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(name());
    }
}
