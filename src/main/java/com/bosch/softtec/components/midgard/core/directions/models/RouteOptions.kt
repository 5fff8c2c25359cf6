package com.bosch.softtec.components.midgard.core.directions.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.Locale
import java.util.Objects
import unnamed.ParcelUtils
import unnamed.ParcelSetHelper

/**
 * A generic set of options for route calculations.
 *
 * <ul>
 * <li>[routeLimit] The maximum number of routes that will be returned. Defaults to `0`.</li>
 * <li>[routeCalculationMode] An [RouteCalculationMode] used for calculations. Defaults to [RouteCalculationMode.CAR].</li>
 * <li>[roadPreferences] Other preferences.</li>
 * <li>[useLiveTraffic] If this is set to true, the service will use live traffic information in route calculation. Defaults to `false`.</li>
 * <li>[directionsLocale] A [Locale] with the language, in which the instructions are wanted. Defaults to [Locale.getDefault()].</li>
 * <li>[mergeContinueManeuver] If this is `true` *CONTINUE* maneuvers get merged to one continuous route at calculation. Defaults to `true`.
 * </li>
 * </ul>
 */
open class RouteOptions protected constructor() : Parcelable {
    /**
     * The maximum number of routes that will be returned. Defaults to `0`.
     */
    var routeLimit = 0
        /**
         * All setters are private. Values come only from the builder or Parcel constructors, so an
         * instance does not change after creation.
         */
        private set
    /**
     * An [RouteCalculationMode] used for calculations. Defaults to [RouteCalculationMode.CAR].
     */
    var routeCalculationMode: RouteCalculationMode = RouteCalculationMode.CAR
        private set
    /**
     * Other preferences.
     */
    var roadPreferences: Set<RoadPreference> = emptySet()
        private set

    /**
     * If this is set to true, the service will use live traffic information in route calculation. Defaults to `false`.
     */
    var isUseLiveTraffic = false
        private set
    /**
     * A [Locale] with the language, in which the instructions are wanted. Defaults to [Locale.getDefault()].
     */
    var directionsLocale: Locale = Locale.getDefault()
        private set

    /**
     * If this is `true` *CONTINUE* maneuvers get merged to one continuous route at calculation. Defaults to `true`.
     */
    var isMergeContinueManeuver = true
        private set

    /**
     * Number of way points per route request. Defaults to `10`.
     */
    var wayPointAmountPerRouteRequest = 10
        private set

    /**
     * Number of way points per map matching request. Defaults to `98`.
     */
    var wayPointAmountPerMapMatchingRequest = 98
        private set

    /**
     * Creates a [RouteOptions] instance from the given [BaseBuilder]
     * @param builder The builder defining the initial values of the [RouteOptions] object.
     */
    protected constructor(builder: BaseBuilder<*>) : this() {
        // Copies each builder field. roadPreferences keeps the builder's set instance rather than
        // a copy.
        routeLimit = builder.routeLimit
        routeCalculationMode = builder.routeCalculationMode
        roadPreferences = builder.roadPreferences
        isUseLiveTraffic = builder.isUseLiveTraffic
        directionsLocale = builder.directionsLocale
        isMergeContinueManeuver = builder.isMergeContinueManeuver
        wayPointAmountPerRouteRequest = builder.wayPointAmountPerRouteRequest
        wayPointAmountPerMapMatchingRequest = builder.wayPointAmountPerMapMatchingRequest
    }

    /**
     * Creates a [RouteOptions] instance from the given [Parcel].
     * @param parcel the parcel carrying properties of the [RouteOptions].
     */
    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel exactly: int, mode, set, boolean, locale, boolean, then
        // the two way point counts. A mismatch shifts every later field.
        routeLimit = parcel.readInt()
        routeCalculationMode =
                parcel.readParcelable(RouteCalculationMode::class.java.classLoader) ?: RouteCalculationMode.CAR
        roadPreferences = ParcelSetHelper.readSet(parcel, RoadPreference::class.java.classLoader!!)
        isUseLiveTraffic = ParcelUtils.readBoolean(parcel)
        // The locale travels as a Serializable. The non-null assertion and the cast throw if
        // nothing or anything else was written there.
        val serializable: Serializable = parcel.readSerializable()!!
        directionsLocale = serializable as Locale
        isMergeContinueManeuver = ParcelUtils.readBoolean(parcel)
        wayPointAmountPerRouteRequest = parcel.readInt()
        wayPointAmountPerMapMatchingRequest = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as RouteOptions
        // Compares all eight fields. The exact class check makes subclass instances unequal to a
        // plain RouteOptions.
        return routeLimit == that.routeLimit && isUseLiveTraffic == that.isUseLiveTraffic && isMergeContinueManeuver == that.isMergeContinueManeuver && routeCalculationMode == that.routeCalculationMode && roadPreferences == that.roadPreferences && directionsLocale == that.directionsLocale && wayPointAmountPerRouteRequest == that.wayPointAmountPerRouteRequest && wayPointAmountPerMapMatchingRequest == that.wayPointAmountPerMapMatchingRequest
    }

    override fun hashCode(): Int {
        return Objects.hash(routeLimit, routeCalculationMode, roadPreferences, isUseLiveTraffic, directionsLocale, isMergeContinueManeuver, wayPointAmountPerRouteRequest, wayPointAmountPerMapMatchingRequest)
    }

    override fun toString(): String {
        return "RouteOptions(" +
                "routeLimit=" + routeLimit +
                ", routeCalculationMode=" + routeCalculationMode +
                ", roadPreferences=" + roadPreferences +
                ", useLiveTraffic=" + isUseLiveTraffic +
                ", directionsLocale=" + directionsLocale +
                ", mergeContinueManeuver=" + isMergeContinueManeuver +
                ", wayPointAmountPerRouteRequest=" + wayPointAmountPerRouteRequest +
                ", wayPointAmountPerMapMatchingRequest=" + wayPointAmountPerMapMatchingRequest +
                ')'
    }

    /**
     * `BaseBuilder` used to create [RouteOptions] objects.
     */
    open class BaseBuilder<T : BaseBuilder<T>?> {
        /**
         * The maximum number of routes that will be returned. Defaults to `0`.
         */
        var routeLimit: Int
            private set

        /**
         * If this is set to true, the service will use live traffic information in route calculation. Defaults to `false`.
         */
        var isUseLiveTraffic = false
            private set
        /**
         * Defaults to RouteCalculationMode.CAR, set in the constructor below.
         */
        var routeCalculationMode: RouteCalculationMode
            private set
        /**
         * Other preferences.
         */
        var roadPreferences: Set<RoadPreference> = LinkedHashSet()
            private set

        /**
         * A [Locale] with the language, in which the instructions are wanted. Defaults to [Locale.getDefault()].
         */
        var directionsLocale: Locale
            private set
        /**
         * If this is `true` *CONTINUE* maneuvers get merged to one continuous route at calculation. Defaults to `true`.
         */
        var isMergeContinueManeuver = true
            private set

        /**
         * Number of way points per route request. Defaults to `10`.
         */
        var wayPointAmountPerRouteRequest = 10
            private set

        /**
         * Number of way points per map matching request. Defaults to `98`.
         */
        var wayPointAmountPerMapMatchingRequest = 98
            private set

        /**
         * Creates a new instance of [BaseBuilder].
         */
        constructor() {
            // These defaults mirror those of RouteOptions, so an untouched builder builds default
            // options.
            routeLimit = 0
            routeCalculationMode = RouteCalculationMode.CAR
            directionsLocale = Locale.getDefault()
        }

        /**
         * Sets the `routeCalculationMode` to be used.
         *
         * @param routeCalculationMode The [RouteCalculationMode] for the calculation
         * @return reference to this builder.
         */
        open fun setRouteCalculationMode(routeCalculationMode: RouteCalculationMode): T {
            this.routeCalculationMode = routeCalculationMode
            // The unchecked cast to the self type lets subclass builders chain calls and keep
            // their own type. It holds only when a subclass passes itself as T, as Builder does.
            return this as T
        }

        /**
         * Sets the `directionsLocale` to be used.
         *
         * @param directionsLocale The [Locale] in which instructions should be returned
         * @return reference to this builder.
         */
        fun setDirectionsLocale(directionsLocale: Locale): T {
            this.directionsLocale = directionsLocale
            return this as T
        }

        /**
         * Copies values from a given [RouteOptions] to this builder.
         *
         * @param routeOptions The [RouteOptions] to copy the values from
         * @return reference to this builder.
         */
        open fun copyFrom(routeOptions: RouteOptions): T {
            // Copies all eight fields. roadPreferences becomes a new set, so the builder does not
            // share it with routeOptions.
            directionsLocale = routeOptions.directionsLocale
            isMergeContinueManeuver = routeOptions.isMergeContinueManeuver
            roadPreferences = routeOptions.roadPreferences.toMutableSet()
            routeCalculationMode = routeOptions.routeCalculationMode
            routeLimit = routeOptions.routeLimit
            isUseLiveTraffic = routeOptions.isUseLiveTraffic
            wayPointAmountPerRouteRequest = routeOptions.wayPointAmountPerRouteRequest
            wayPointAmountPerMapMatchingRequest = routeOptions.wayPointAmountPerMapMatchingRequest
            return this as T
        }

        /**
         * Sets the `routeLimit`, the maximum number of routes that will be returned from a service call.
         *
         * @param routeLimit Maximum number of routes
         * @return reference to this builder.
         */
        fun setRouteLimit(routeLimit: Int): T {
            // There is no range check: any Int, including zero or negative, is stored as given.
            this.routeLimit = routeLimit
            return this as T
        }

        /**
         * Creates a new instance of [RouteOptions] with the values of this builder.
         *
         * @return the final [RouteOptions] instance.
         */
        open fun build(): RouteOptions? {
            // Always builds a plain RouteOptions, never null, despite the nullable return type.
            return RouteOptions(this)
        }
    }

    /**
     * A [BaseBuilder] implementation to provide a builder for subclasses without specialized functions.
     */
    class Builder : BaseBuilder<Builder?>()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order defines the parcel layout read by RouteOptions(parcel). Add new fields at
     * the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(routeLimit)
        parcel.writeParcelable(routeCalculationMode, i)
        ParcelSetHelper.writeSet(parcel, roadPreferences, i)
        ParcelUtils.writeBoolean(parcel, isUseLiveTraffic)
        // Written as a Serializable so the whole Locale round-trips. It is read back with a cast
        // in RouteOptions(parcel).
        parcel.writeSerializable(directionsLocale)
        ParcelUtils.writeBoolean(parcel, isMergeContinueManeuver)
        parcel.writeInt(wayPointAmountPerRouteRequest)
        parcel.writeInt(wayPointAmountPerMapMatchingRequest)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteOptions?> = object : Parcelable.Creator<RouteOptions?> {
            // Always returns a new instance, even though the type allows null.
            override fun createFromParcel(parcel: Parcel): RouteOptions? {
                return RouteOptions(parcel)
            }

            override fun newArray(i: Int): Array<RouteOptions?> {
                return arrayOfNulls(i)
            }
        }
    }
}
