/*
 * Pairs a Location with optional VehicleData and a navigation-point flag, plus a mutable timestamp
 * that is set after construction. Parceling goes through Companion: writeToParcel delegates to
 * Companion.write, and Creator.createFromParcel goes through Companion.create to readFromParcel.
 * readFromParcel reads location, vehicle data, flag and timestamp in the order write produced
 * them, then restores the timestamp with setTimestamp. Equality, hash and toString leave the
 * timestamp out, so two breadcrumbs with the same location, data and flag are equal whatever their
 * time.
 */
package com.bosch.softtec.components.core.models.breadcrumb;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.components.core.models.Location;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ParcelUtils;

/**
 * Representation of a breadcrumb. This is a location combined with
 * vehicle information. This class is a wrapper bringing location and vehicle information
 * together.
 *
 * @property location A [Location].
 * @property vehicleData Optional [VehicleData] belonging to the location.
 * @property navigationPoint A flag marking the breadcrumb as navigation point.
 * @property timestamp The timestamp of the breadcrumb.
 */
public final class Breadcrumb implements Parcelable{

    private final Location location;
    private final VehicleData vehicleData;
    private final boolean navigationPoint;
    /**
     * This is not final and not a constructor argument, so it stays 0 until setTimestamp is
     * called.
     */
    private long timestamp;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final Parcelable.Creator CREATOR = new Creator();

    /**
     * Only location is checked for null; vehicleData may be null.
     */
    public Breadcrumb(@NotNull Location location, final @Nullable VehicleData vehicleData, final boolean navigationPoint) {
        super();
        Intrinsics.checkParameterIsNotNull(location, "location");
        this.location = location;
        this.vehicleData = vehicleData;
        this.navigationPoint = navigationPoint;
    }

    @NotNull
    public final Location getLocation() {
        return this.location;
    }


    @Nullable
    public final VehicleData getVehicleData() {
        return this.vehicleData;
    }

    public final boolean isNavigationPoint() {
        return this.navigationPoint;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Companion.write(this, parcel, flags);
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Breadcrumb) {
                Breadcrumb breadcrumb = (Breadcrumb) other;
                // The timestamp is not compared.
                if (Intrinsics.areEqual(this.location, breadcrumb.location) && Intrinsics.areEqual(this.vehicleData, breadcrumb.vehicleData) && this.navigationPoint == breadcrumb.navigationPoint) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Combines the same three fields as equals with the 31 multiplier. navigationPoint adds 1
        // or 0.
        int result = (location != null) ? location.hashCode() : 0;
        result = result * 31 + ((vehicleData != null) ? vehicleData.hashCode() : 0);
        result = result * 31 + (navigationPoint ? 1 : 0);
        return result;
    }

    @NotNull
    public String toString() {
        return "Breadcrumb(location=" + location + ", vehicleData=" + vehicleData + ", isNavigationPoint=" + this.navigationPoint +")";
    }


    public static final class Companion {
        @NotNull
        public final Breadcrumb readFromParcel(final @NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // A null location in the parcel throws instead of building a Breadcrumb with no
            // location.
            Parcelable parcelable = parcel.readParcelable(Location.class.getClassLoader());
            if (parcelable == null) {
                Intrinsics.throwNpe();
            }
            final Location location = (Location) parcelable;
            // This may be null, because write passes a null VehicleData straight to
            // writeParcelable.
            final VehicleData vehicleData =  parcel.readParcelable(VehicleData.class.getClassLoader());
            // This must mirror ParcelUtils.writeBoolean in write, at the same position in the
            // stream.
            final boolean isNavigationPoint = ParcelUtils.readBoolean(parcel);
            final long timestamp = parcel.readLong();
            Breadcrumb breadcrumb = new Breadcrumb(location, vehicleData, isNavigationPoint);
            breadcrumb.setTimestamp(timestamp);
            return breadcrumb;
        }

        public final Object create(@NotNull Parcel parcel) {
            return readFromParcel(parcel);
        }

        /**
         * The write order (location, vehicle data, flag, timestamp) is the order readFromParcel
         * depends on. Changing one side without the other corrupts every following field.
         */
        public final void write(@NotNull Breadcrumb breadcrumb, @NotNull Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(breadcrumb, "$this$write");
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeParcelable(breadcrumb.getLocation(), flags);
            parcel.writeParcelable(breadcrumb.getVehicleData(), flags);
            ParcelUtils.writeBoolean(parcel, breadcrumb.isNavigationPoint());
            parcel.writeLong(breadcrumb.getTimestamp());
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final class Creator implements Parcelable.Creator {

        @Override
        @NotNull
        public Object createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return Companion.create(in);
        }

        @Override
        @NotNull
        public Object[] newArray(int size) {
            return new Breadcrumb[size];
        }

    }

}
