package com.bosch.softtec.components.core.models

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.bosch.softtec.components.core.conversion.LengthUnit
import java.util.Objects

/**
 * This class defines a position coordinate on the surface of a sphere with the WGS 84
 * reference system as it is used in a GPS.
 *
 * @param latitude the latitude, in degrees. This value must be in the range
 * [-90, 90]
 * @param longitude the longitude, in degrees. This value must be in the range
 * (-180, 180]
 * @param altitude the optional altitude as a [Distance] object
 */
open class LatLng(
        open val latitude: Double,
        open val longitude: Double,
        open val altitude: Distance? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes latitude, longitude, then an int flag (1 or 0), and the altitude only when the flag
     * is 1. LatLngCreator.createFromParcel reads in exactly this order, so both must change
     * together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        // The local copy lets the null check smart-cast, since the open property may return a
        // different value on each read.
        val altitude = this.altitude
        if (altitude != null) {
            out.writeInt(1)
            altitude.writeToParcel(out, 0)
        } else {
            out.writeInt(0)
        }
    }

    /**
     * Returns the distance in meters between this position and [latLng].
     */
    fun distanceTo(latLng: LatLng): Distance {
        val curLocation = Location("")
        curLocation.latitude = this.latitude
        curLocation.longitude = this.longitude
        this.altitude?.let {
            curLocation.altitude = it.toMeters()
        }
        val targetLocation = Location("")
        targetLocation.latitude = latLng.latitude
        targetLocation.longitude = latLng.longitude
        latLng.altitude?.let {
            targetLocation.altitude = it.toMeters()
        }

        // Location.distanceTo yields meters as a Float, so the result keeps float precision even
        // after widening to Double.
        return Distance(curLocation.distanceTo(targetLocation).toDouble(), LengthUnit.METERS)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison keeps equals symmetric: a subclass instance never equals a plain
        // LatLng.
        if (javaClass != other?.javaClass) return false
        other as LatLng
        return Objects.equals(latitude, other.latitude) && Objects.equals(longitude, other.longitude)
                && Objects.equals(altitude, other.altitude)
    }

    override fun hashCode(): Int {
        return Objects.hash(latitude, longitude, altitude)
    }

    override fun toString(): String {
        return "LatLng(latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + ")"
    }

    class LatLngCreator : Parcelable.Creator<LatLng> {
        override fun createFromParcel(source: Parcel): LatLng {
            val latitude = source.readDouble()
            val longitude = source.readDouble()
            var altitude: Distance? = null
            // Any non-zero flag means a Distance follows; zero leaves altitude null.
            if (source.readInt() != 0) {
                altitude = Distance.CREATOR.createFromParcel(source)
            }
            return LatLng(latitude, longitude, altitude)
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = LatLngCreator()
    }
}
