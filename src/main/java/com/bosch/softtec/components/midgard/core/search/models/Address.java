/*
 * Holds a search hit's position, its display name and its optional structured parts, and writes
 * them to and reads them from a Parcel. The structured address is written behind an int presence
 * marker so that a null can round-trip. The display name may also be null, while location must be
 * set, since equals and writeToParcel dereference it.
 */
package com.bosch.softtec.components.midgard.core.search.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.LatLng;

import java.util.Objects;

/**
 * A place found by a search: its position, the name to show and, when known, its parts.
 */
public final class Address implements Parcelable {

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            LatLng location = LatLng.CREATOR.createFromParcel(in);
            String displayName = in.readString();
            // A non-zero marker means writeToParcel wrote a StructuredAddress next; zero means it
            // was null and nothing more follows for it.
            StructuredAddress structuredAddress = in.readInt() != 0
                    ? StructuredAddress.CREATOR.createFromParcel(in) : null;
            return new Address(location, displayName, structuredAddress);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private final LatLng location;
    private final String displayName;
    private final StructuredAddress structuredAddress;

    public Address(LatLng location, String displayName, StructuredAddress structuredAddress) {
        this.location = location;
        this.displayName = displayName;
        this.structuredAddress = structuredAddress;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public StructuredAddress getStructuredAddress() {
        return structuredAddress;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Address)) {
            return false;
        }
        Address that = (Address) other;
        // location is compared directly and so must be non-null; displayName and structuredAddress
        // use Objects.equals, so two nulls count as equal.
        return location.equals(that.location) && Objects.equals(displayName, that.displayName)
                && Objects.equals(structuredAddress, that.structuredAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, displayName, structuredAddress);
    }

    @Override
    public String toString() {
        return "Address(location=" + location + ", displayName=" + displayName + ", structuredAddress="
                + structuredAddress + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        location.writeToParcel(parcel, flags);
        parcel.writeString(displayName);
        // The 1/0 marker lets CREATOR tell whether a StructuredAddress follows; without it, a null
        // could not be told apart from the bytes that come next.
        parcel.writeInt(structuredAddress != null ? 1 : 0);
        if (structuredAddress != null) {
            structuredAddress.writeToParcel(parcel, flags);
        }
    }
}
