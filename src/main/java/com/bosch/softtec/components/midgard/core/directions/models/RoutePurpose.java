/*
 * Enumerates why a route is being calculated: the first calculation, a reroute, or a check for
 * better routes. RouteData stores one of these and parcels it by name; the enum's own Parcelable
 * methods use the same name-string form.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum RoutePurpose implements Parcelable {
    INITIAL,
    REROUTE,
    CHECK_BETTER_ROUTES;
    
    public static final Parcelable.Creator CREATOR = new RoutePurposeCreator();

    public static final class RoutePurposeCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return Enum.valueOf(RoutePurpose.class, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new RoutePurpose[size];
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
