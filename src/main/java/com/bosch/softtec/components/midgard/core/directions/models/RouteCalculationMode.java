/*
 * Enumerates the travel modes a route can be calculated for: car, bicycle, pedestrian and
 * motorbike. Each constant is parcelled as its name string and restored with Enum.valueOf, so both
 * sides must use the same constant names.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum RouteCalculationMode implements Parcelable {
    CAR,
    BICYCLE,
    PEDESTRIAN,
    MOTORBIKE;
    
    public static final Parcelable.Creator CREATOR = new RouteCalculationModeCreator();

    public static final class RouteCalculationModeCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return Enum.valueOf(RouteCalculationMode.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new RouteCalculationMode[size];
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
