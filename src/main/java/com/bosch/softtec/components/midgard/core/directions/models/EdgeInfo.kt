/*
 * EdgeInfo holds one stretch of a route between two LatLng points, with an optional congestion
 * level and an optional speed limit, and carries it through Android Parcels. writeToParcel and
 * EdgeInfoCreator.createFromParcel must handle the fields in the same order: start, end, a
 * congestion marker with the optional enum name, then maxSpeed. Equality and hashing use all four
 * fields.
 */
package com.bosch.softtec.components.midgard.core.directions.models

import android.os.Parcel
import android.os.Parcelable
import com.bosch.softtec.components.core.models.LatLng
import com.bosch.softtec.components.core.models.Speed
import java.util.Objects

open class EdgeInfo(
        /**
         * The start [LatLng] of this [EdgeInfo]
         */
        open val start: LatLng,
        /**
         * The end [LatLng] of this [EdgeInfo]
         */
        open val end: LatLng,
        /**
         * The [CongestionType] between the [start] and [end].
         */
        open val congestionType: CongestionType?,
        /**
         * The [Speed] limit between the [start] and [end].
         */
        open val maxSpeed: Speed?
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain EdgeInfo.
        if (javaClass != other?.javaClass) return false
        other as EdgeInfo
        return start == other.start && end == other.end && congestionType == other.congestionType
                && maxSpeed == other.maxSpeed
    }

    override fun hashCode(): Int = Objects.hash(start, end, congestionType, maxSpeed)

    override fun toString(): String =
            "EdgeInfo(start=" + start + ", end=" + end + ", congestionType=" + congestionType + ", maxSpeed=" + maxSpeed + ")"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(start, flags)
        parcel.writeParcelable(end, flags)
        // A 1 marker followed by the enum name, or a lone 0 for null, lets the reader know whether
        // a string follows.
        congestionType?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        // writeParcelable records null itself, so maxSpeed needs no separate marker and reads back
        // as null.
        parcel.writeParcelable(maxSpeed, flags)
    }

    class EdgeInfoCreator : Parcelable.Creator<EdgeInfo> {
        override fun createFromParcel(parcel: Parcel): EdgeInfo =
                EdgeInfo(
                    parcel.readParcelable(EdgeInfo::class.java.classLoader)!!,
                    parcel.readParcelable(EdgeInfo::class.java.classLoader)!!,
                    if (parcel.readInt() != 0) {
                        // valueOf throws IllegalArgumentException if the stored name matches no
                        // CongestionType constant.
                        CongestionType.valueOf(parcel.readString()!!)
                    } else {
                        null
                    },
                    parcel.readParcelable(EdgeInfo::class.java.classLoader)
                )

        override fun newArray(size: Int): Array<EdgeInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EdgeInfo> = EdgeInfoCreator()
    }
}
