/*
 * Lists road types that route calculation can be asked to avoid: ferries, highways and toll roads.
 * Each constant parcels as its name string and is restored with Enum.valueOf, which throws
 * IllegalArgumentException for a name it does not know.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Preferences for the route calculation.
 */
public enum RoadPreference implements Parcelable {
    AVOID_FERRIES,
    AVOID_HIGHWAYS,
    AVOID_TOLL_ROADS;
    
    public static final Parcelable.Creator CREATOR = new RoadPreferenceCreator();

    public static final class RoadPreferenceCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return Enum.valueOf(RoadPreference.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new RoadPreference[size];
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
