/*
 * Enumerates three ways to handle a paused breadcrumb trail and parcels each constant by its name.
 * writeToParcel writes name(), and Creator reads it back with valueOf, which throws
 * IllegalArgumentException for a name it does not know.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defines how a paused breadcrumb trail is handled.
 *
 *  * RESUME
 *  * DISCARD
 *  * STORE
 */
public enum PausedBreadcrumbTrailBehavior implements Parcelable {


    RESUME,

    DISCARD,

    STORE;

    @NotNull
    public static final Parcelable.Creator CREATOR = new Creator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator {

        @NotNull
        public PausedBreadcrumbTrailBehavior createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Renaming a constant breaks reading any parcel written with the old name.
            return PausedBreadcrumbTrailBehavior.valueOf(in.readString());
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new PausedBreadcrumbTrailBehavior[size];
        }

    }

}
