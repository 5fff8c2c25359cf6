/*
 * Holds seven optional address parts as strings and sends them through a Parcel in a fixed order:
 * road, house number, city district, postal code, city, state, country. Any part may be null, so
 * equals, hashCode and toString all treat null as an ordinary value.
 */
package com.bosch.softtec.components.midgard.core.search.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The parts of an address; each may be null.
 */
public final class StructuredAddress implements Parcelable {

    public static final Parcelable.Creator<StructuredAddress> CREATOR = new Parcelable.Creator<StructuredAddress>() {
        @Override
        public StructuredAddress createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the seven readString calls fill the
            // constructor parameters in the order writeToParcel wrote them; reordering either side
            // shifts every later part into the wrong field.
            return new StructuredAddress(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public StructuredAddress[] newArray(int size) {
            return new StructuredAddress[size];
        }
    };

    private final String road;
    private final String houseNumber;
    private final String cityDistrict;
    private final String postalCode;
    private final String city;
    private final String state;
    private final String country;

    /**
     * The parameter order matches the parcel order that CREATOR relies on; all seven are plain
     * strings, so swapped arguments still compile.
     */
    public StructuredAddress(String road, String houseNumber, String cityDistrict, String postalCode, String city,
                             String state, String country) {
        this.road = road;
        this.houseNumber = houseNumber;
        this.cityDistrict = cityDistrict;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    public String getRoad() {
        return road;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StructuredAddress)) {
            return false;
        }
        StructuredAddress that = (StructuredAddress) other;
        // Every part is compared with Objects.equals, so null equals null and a null never equals
        // a set value; two addresses that both lack a postal code can still compare equal.
        return Objects.equals(road, that.road) && Objects.equals(houseNumber, that.houseNumber)
                && Objects.equals(cityDistrict, that.cityDistrict) && Objects.equals(postalCode, that.postalCode)
                && Objects.equals(city, that.city) && Objects.equals(state, that.state)
                && Objects.equals(country, that.country);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, keeping equal addresses at equal hash
        // codes; Objects.hash accepts nulls.
        return Objects.hash(road, houseNumber, cityDistrict, postalCode, city, state, country);
    }

    @Override
    public String toString() {
        return "StructuredAddress(road=" + road + ", houseNumber=" + houseNumber + ", cityDistrict=" + cityDistrict
                + ", postalCode=" + postalCode + ", city=" + city + ", state=" + state + ", country=" + country + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString stores null as well, so a missing part comes back as null from readString
        // instead of being skipped.
        parcel.writeString(road);
        parcel.writeString(houseNumber);
        parcel.writeString(cityDistrict);
        parcel.writeString(postalCode);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
    }
}
