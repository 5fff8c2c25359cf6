package com.bosch.softtec.components.midgard.search.nominatim;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.midgard.core.common.Attribution;

public final class NominatimSearchAttribution implements Parcelable, Attribution {
    public static final Parcelable.Creator CREATOR = new AttributionCreator();
    private final String attributionText;

    public NominatimSearchAttribution() {
        // The text is the same for every instance, so none of it needs to be parcelled.
        attributionText = "\u00a9 <a href='https://www.openstreetmap.org/copyright'>OpenStreetMap</a> contributors";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the marker 1; since all state is constant, reading any non-zero marker
        // rebuilds an equivalent instance.
        dest.writeInt(1);
    }

    public static final class AttributionCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // A zero marker yields null instead of an object.
            return parcel.readInt() != 0 ? new NominatimSearchAttribution() : null;
        }

        @Override
        public final Object[] newArray(int size) {
            return new NominatimSearchAttribution[size];
        }
    }
}
