/*
 * Enumerates the maneuvers a route step can call for. These cover departing and arriving, merges,
 * forks, keep-left or keep-right, on- and off-ramps, roundabouts, straight and continue, turns of
 * each sharpness, U-turns, ferries, and NOTHING and UNKNOWN. Like the other model enums, each
 * constant parcels as its name and is restored with Enum.valueOf, so the name string is the
 * contract between sender and receiver.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum ManeuverType implements Parcelable {
    DEPART,
    ARRIVE,
    ARRIVE_LEFT,
    ARRIVE_RIGHT,
    MERGE,
    MERGE_LEFT,
    MERGE_RIGHT,
    MERGE_SLIGHT_LEFT,
    MERGE_SLIGHT_RIGHT,
    FORK_LEFT,
    FORK_RIGHT,
    FORK_SLIGHT_LEFT,
    FORK_SLIGHT_RIGHT,
    KEEP_LEFT,
    KEEP_RIGHT,
    ONRAMP,
    ONRAMP_LEFT,
    ONRAMP_RIGHT,
    ONRAMP_SLIGHT_LEFT,
    ONRAMP_SLIGHT_RIGHT,
    ONRAMP_SHARP_LEFT,
    ONRAMP_SHARP_RIGHT,
    OFFRAMP_LEFT,
    OFFRAMP_RIGHT,
    OFFRAMP_SLIGHT_LEFT,
    OFFRAMP_SLIGHT_RIGHT,
    ROUNDABOUT_LEFT,
    ROUNDABOUT_RIGHT,
    STRAIGHT,
    CONTINUE,
    LEFT,
    RIGHT,
    SLIGHT_LEFT,
    SLIGHT_RIGHT,
    SHARP_LEFT,
    SHARP_RIGHT,
    U_TURN_LEFT,
    U_TURN_RIGHT,
    FERRY,
    FERRY_TRAIN,
    NOTHING,
    UNKNOWN;
    
    public static final Parcelable.Creator CREATOR = new ManeuverTypeCreator();

    public static final class ManeuverTypeCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // An unrecognized name makes Enum.valueOf throw IllegalArgumentException; it does not
            // fall back to UNKNOWN.
            return Enum.valueOf(ManeuverType.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ManeuverType[size];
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
