/*
 * Tells whether a breadcrumb trail was recorded or imported. Each constant is parceled by name so
 * Creator can restore it with valueOf.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Representation of a breadcrumb trail source type. Following types are available:
 *
 *   RECORDED
 *   IMPORTED
 */
public enum SourceType implements Parcelable{

    RECORDED,
    IMPORTED;

    @NotNull
    public final static Parcelable.Creator CREATOR = new Creator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator {

        @NotNull
        public SourceType createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // valueOf throws for a name that is not a constant here. Constants therefore cannot be
            // renamed while parcels with the old names may still be read.
            return SourceType.valueOf(in.readString());
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new SourceType[size];
        }

    }


}
