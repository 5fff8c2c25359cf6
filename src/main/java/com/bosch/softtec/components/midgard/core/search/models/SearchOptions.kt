package com.bosch.softtec.components.midgard.core.search.models

import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.core.models.LatLng
import java.util.Locale
import java.util.Objects

/**
 * Defines the various options that can be applied on a search operation.
 */
class SearchOptions private constructor() {

    /**
     * @return the types of POIs that should be returned.
     */
    private var allowedPlaceTypes: Set<PlaceType> = PlaceType.values().toSet()

    /**
     * @return the reference point (latLng) and max distance (Distance) from the reference point,
     * null if no distance filter should be applied
     */
    var maxDistanceOptions: MaxDistanceOptions? = null
        /**
         * Only build() assigns these properties, so callers see values that cannot change after
         * construction.
         */
        private set

    /**
     * @return the Maximum number of items the search returns
     */
    var searchLimit: Int = 0
        private set

    /**
     * @return the Locale; if void, it will return the device's locale
     */
    var searchLocale: Locale = Locale.getDefault()
        private set

    /**
     * Facilitates construction of [SearchOptions] instances.
     */
    class Builder {

        /**
         * This is built from all PlaceType values. No builder method changes it, so build() always
         * passes this value on.
         */
        private var allowedPlaceTypes: Set<PlaceType> = PlaceType.values().toSet()

        private var maxDistanceOptions: MaxDistanceOptions? = null

        private var searchLimit: Int = 0

        /**
         * This is evaluated when the Builder is created, so a later change to the default locale
         * does not reach options built from this builder.
         */
        private var searchLocale: Locale = Locale.getDefault()

        /**
         * Adds a distance filter to the search.
         *
         * @param distance the max distance from the reference point required by the search
         * @param position defines the coordinates of the reference point used as base in filtering
         * out features
         *
         * @return this builder instance, used for fluent builder pattern
         */
        fun setMaxDistanceOptions(distance: Distance, position: LatLng): Builder {
            maxDistanceOptions = MaxDistanceOptions(distance, position)
            return this
        }

        /**
         * @param searchLimit the maximum number of results returned from search result
         *
         * @return this builder instance, used for fluent builder pattern
         */
        fun setSearchLimit(searchLimit: Int): Builder {
            // The value is stored unchanged. If this is never called, build() passes on 0.
            this.searchLimit = searchLimit
            return this
        }

        /**
         * @return a new instance of [SearchOptions]
         */
        fun build(): SearchOptions {
            // Each call returns a new instance, so the builder can be reused. The set and
            // MaxDistanceOptions are shared by reference with the builder and with earlier builds.
            return SearchOptions().apply {
                this.allowedPlaceTypes = this@Builder.allowedPlaceTypes
                this.maxDistanceOptions = this@Builder.maxDistanceOptions
                this.searchLimit = this@Builder.searchLimit
                this.searchLocale = this@Builder.searchLocale
            }
        }

    }

    /**
     * This needs an exact class match rather than instanceof. All four fields take part, the same
     * ones hashCode uses.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val that = o as SearchOptions
        return Objects.equals(allowedPlaceTypes, that.allowedPlaceTypes) &&
                Objects.equals(maxDistanceOptions, that.maxDistanceOptions) &&
                Objects.equals(searchLimit, that.searchLimit) &&
                Objects.equals(searchLocale, that.searchLocale)
    }

    override fun hashCode(): Int {
        return Objects.hash(allowedPlaceTypes, maxDistanceOptions, searchLimit, searchLocale)
    }

    override fun toString(): String {
        return "SearchOptions(" +
                "allowedPlaceTypes=" + allowedPlaceTypes +
                ", maxDistanceOptions=" + maxDistanceOptions +
                ", searchLimit=" + searchLimit +
                ", searchLocale=" + searchLocale +
                ")"
    }

    companion object
}
