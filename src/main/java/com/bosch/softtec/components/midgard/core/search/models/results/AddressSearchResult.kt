/*
 * Carries one address-type search result and gives it value semantics and Android Parcel support.
 * equals and hashCode use the same four fields, so equal results hash alike. writeToParcel and the
 * CREATOR must walk address, distance, relevance and attribution in the same order, because a
 * Parcel is read back by position.
 */
package com.bosch.softtec.components.midgard.core.search.models.results

import android.os.Parcel
import android.os.Parcelable
import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.midgard.core.common.Attribution
import com.bosch.softtec.components.midgard.core.search.models.Address
import java.util.Objects

/**
 * This class contains information about the result of a search operation that are related to an
 * address.
 */
open class AddressSearchResult(override val address: Address,
                               override val distance: Distance?,
                               open val relevance: Float,
                               open val attribution: Attribution?) : SearchResult {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Comparing runtime classes rather than using is means an instance of a subclass of this
        // open class never equals a plain AddressSearchResult, even with identical fields.
        if (javaClass != o?.javaClass) return false
        val that = o as AddressSearchResult
        // relevance is boxed here, so Float.equals applies: NaN equals NaN, while 0.0f and -0.0f
        // are unequal.
        return Objects.equals(address, that.address) &&
                Objects.equals(relevance, that.relevance) &&
                Objects.equals(distance, that.distance) &&
                Objects.equals(attribution, that.attribution)
    }

    override fun hashCode(): Int {
        return Objects.hash(address, distance, relevance, attribution)
    }

    override fun toString(): String {
        return "AddressSearchResult(" +
                "address=" + address +
                ", distance=" + distance +
                ", relevance=" + relevance +
                ", attribution=" + attribution +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The address is flattened inline with no class header, which is why createFromParcel
        // reads it back through Address.CREATOR rather than readParcelable.
        address.writeToParcel(dest, 0)
        // writeParcelable records the class name or a null marker, so a null distance or
        // attribution round-trips as null.
        dest.writeParcelable(distance, flags)
        dest.writeFloat(relevance)
        dest.writeParcelable(attribution, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressSearchResult> {
            override fun createFromParcel(parcel: Parcel): AddressSearchResult {
                return AddressSearchResult(
                        Address.CREATOR.createFromParcel(parcel),
                        parcel.readParcelable(AddressSearchResult::class.java.classLoader),
                        parcel.readFloat(),
                        parcel.readParcelable(AddressSearchResult::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<AddressSearchResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
