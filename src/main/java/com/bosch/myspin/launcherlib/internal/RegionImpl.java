/*
 * Value type for a region, equal by both id and code, and Parcelable so it can be written into a
 * Parcel and read back.
 */
package com.bosch.myspin.launcherlib.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.myspin.launcherlib.Region;

import java.util.Objects;

/**
 * A region of the cloud configuration: its id and its country code.
 */
public class RegionImpl implements Region {

    private final String id;
    private final String code;

    public RegionImpl(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegionImpl)) {
            return false;
        }
        RegionImpl that = (RegionImpl) other;
        // Both fields are compared null-safely. A region with the same id but another code
        // therefore counts as different, which matters for AppRegionStore's contains and equals
        // checks.
        return Objects.equals(id, that.id) && Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal regions land in the same hash
        // bucket.
        return Objects.hash(id, code);
    }

    @Override
    public String toString() {
        return "RegionImpl{" + id + ", " + code + "}";
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, then code; createFromParcel reads them in this same order, so the two must
        // change together.
        dest.writeString(id);
        dest.writeString(code);
    }

    public static final Parcelable.Creator<RegionImpl> CREATOR = new Parcelable.Creator<RegionImpl>() {
        @Override
        public RegionImpl createFromParcel(Parcel source) {
            return new RegionImpl(source.readString(), source.readString());
        }

        @Override
        public RegionImpl[] newArray(int size) {
            return new RegionImpl[size];
        }
    };
}
