/*
 * Describes this search provider's capabilities with one fixed integer code and becomes parcelable
 * by writing only a marker.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.search.SearchCapabilities;

public final class NominatimSearchCapabilities implements SearchCapabilities {
    public static final Parcelable.Creator CREATOR = new CapabilitiesCreator();
    private final int capabilityCode;

    public NominatimSearchCapabilities() {
        // The same for every instance; it is never parcelled, because the constructor sets it
        // again on read.
        capabilityCode = 24;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CapabilitiesCreator turns this non-zero marker into a fresh instance and a zero marker
        // into null.
        dest.writeInt(1);
    }

    public static final class CapabilitiesCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return parcel.readInt() != 0 ? new NominatimSearchCapabilities() : null;
        }

        @Override
        public final Object[] newArray(int size) {
            return new NominatimSearchCapabilities[size];
        }
    }
}
