/*
 * Carries one POI search result: the address-result fields plus a name, categories and photos,
 * with value equality and Parcel support. Equality and hashing use all seven fields. The parcel
 * layout is the four address-result fields, then the name, then each set as a count followed by
 * its elements. createFromParcel reads in exactly that order, so any change must be made on both
 * sides.
 */
package com.bosch.softtec.components.midgard.core.search.models.results

import android.os.Parcel
import android.os.Parcelable
import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.midgard.core.common.Attribution
import com.bosch.softtec.components.midgard.core.search.models.Address
import com.bosch.softtec.components.midgard.core.search.models.PoiCategory
import java.util.LinkedHashSet
import java.util.Objects

/**
 * This class contains information about the result of a search operation that are related to POI.
 */
open class PoiSearchResult constructor(override val address: Address,
                                       override val distance: Distance?,
                                       open val relevance: Float,
                                       open val attribution: Attribution?,
                                       open val poiName: String,
                                       open val poiCategories: Set<PoiCategory>,
                                       open val photos: Set<Photo>) : SearchResult {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val that = o as PoiSearchResult
        return Objects.equals(address, that.address) &&
                Objects.equals(distance, that.distance) &&
                Objects.equals(relevance, that.relevance) &&
                Objects.equals(poiName, that.poiName) &&
                Objects.equals(poiCategories, that.poiCategories) &&
                Objects.equals(attribution, that.attribution) &&
                Objects.equals(photos, that.photos)
    }

    override fun hashCode(): Int {
        return Objects.hash(address, distance, relevance, poiName, poiCategories, attribution, photos)
    }

    override fun toString(): String {
        return "PoiSearchResult(" +
                "address=" + address +
                ", relevance=" + relevance +
                ", attribution=" + attribution +
                ", poiName='" + poiName + '\'' +
                ", poiCategories=" + poiCategories +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        address.writeToParcel(dest, 0)
        dest.writeParcelable(distance, flags)
        dest.writeFloat(relevance)
        dest.writeParcelable(attribution, flags)
        dest.writeString(poiName)
        // Each set is prefixed by its size so the reader knows how many elements follow;
        // categories {A, B} are written as 2, "A", "B".
        dest.writeInt(poiCategories.size)
        for (category in poiCategories) {
            // Categories travel as their constant names, and createFromParcel restores them with
            // valueOf, which throws IllegalArgumentException for a name with no matching constant.
            dest.writeString(category.name)
        }
        dest.writeInt(photos.size)
        for (photo in photos) {
            // Photos are written inline with no class header, matching the Photo.CREATOR read in
            // createFromParcel.
            photo.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiSearchResult> {
            override fun createFromParcel(parcel: Parcel): PoiSearchResult {
                val address = Address.CREATOR.createFromParcel(parcel)
                val distance = parcel.readParcelable<Distance>(PoiSearchResult::class.java.classLoader)
                val relevance = parcel.readFloat()
                val attribution = parcel.readParcelable<Attribution>(PoiSearchResult::class.java.classLoader)
                // poiName is a non-null String and writeString stores it as given, so the !! holds
                // for parcels produced by writeToParcel.
                val poiName = parcel.readString()!!

                val categoriesSize = parcel.readInt()
                // LinkedHashSet keeps the parcel order, so iteration order survives the round
                // trip; duplicates would collapse, but a set written out has none.
                val categories = LinkedHashSet<PoiCategory>(categoriesSize)
                for (i in 0 until categoriesSize) {
                    categories.add(PoiCategory.valueOf(parcel.readString()!!))
                }

                val photosSize = parcel.readInt()
                val photos = LinkedHashSet<Photo>(photosSize)
                for (i in 0 until photosSize) {
                    photos.add(Photo.CREATOR.createFromParcel(parcel))
                }

                return PoiSearchResult(address, distance, relevance, attribution, poiName, categories, photos)
            }

            override fun newArray(size: Int): Array<PoiSearchResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
