/*
 * Route capabilities for OSRM, with a fixed flags value set in the constructor. Parceling writes
 * only a marker, and unparceling rebuilds the object through the constructor, which restores that
 * value.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.directions.RouteCapabilities;

public final class OsrmRouteCapabilities extends RouteCapabilities implements Parcelable {

    private final int flags;

    public OsrmRouteCapabilities() {
        super();
        this.flags = 2490;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The parameter flags shadows the field. Only the marker 1 is written, because the constructor
     * restores the field's value.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            // A nonzero marker yields a new instance, and zero yields null.
            return in.readInt() != 0 ? new OsrmRouteCapabilities() : null;
        }

        public Object[] newArray(int size) {
            return new OsrmRouteCapabilities[size];
        }

    };
}
