/*
 * Fixed attribution whose text is a constant. It is parceled as a single marker int because no
 * per-instance data needs to travel.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.common.Attribution;

public final class OsrmRouteAttribution implements Attribution, Parcelable {

    /**
     * The attribution text.
     */
    private final String attributionText = "Powered by OSRM";

    public OsrmRouteAttribution() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Only the marker 1 is written, because construction restores the constant text.
        parcel.writeInt(1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            // A nonzero marker yields a new instance, and zero yields null.
            return in.readInt() != 0 ? new OsrmRouteAttribution() : null;
        }

        public Object[] newArray(int size) {
            return new OsrmRouteAttribution[size];
        }

    };
}
