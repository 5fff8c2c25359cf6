/*
 * Turns a route request into one Retrofit call against the OSRM routing API. calculateRoute builds
 * the path by filling the profile and coordinate placeholders of the configured endpoint. It
 * derives the stopover index list and road exclusions from the same route data and passes them,
 * with fixed flags, to the generated API interface. The coordinate list and the index list both
 * order points as origin, intermediate waypoints, destination, so each index refers to the
 * matching coordinate in the path.
 */
package com.bosch.softtec.components.midgard.directions.osrm

import com.bosch.softtec.components.midgard.core.directions.models.RouteData
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions
import com.bosch.softtec.components.midgard.core.directions.models.WayPoint
import com.bosch.softtec.components.core.models.LatLng
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import unnamed.CallAdapterFactory
import unnamed.Protocols
import unnamed.RoadPreferenceMapper
import unnamed.RouteCalculationModeMapper
import unnamed.round

/**
 * This class is used to connect to the OSRM API in order to calculate the route.
 */
internal class OsrmDirectionsService(private val osrmDirectionsConfiguration: OsrmDirectionsConfiguration) {

    private val callAdapterFactory: CallAdapterFactory = CallAdapterFactory
        .create()

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .protocols(Protocols.DEFAULT)
        .build()

    /**
     * The Retrofit service is built once, when the instance is constructed, so the base URL is
     * read from the configuration only at that point; Retrofit rejects a base URL whose path does
     * not end in "/".
     */
    private val service = Retrofit.Builder()
        .baseUrl(osrmDirectionsConfiguration.getOsrmApiBaseUrl())
        .addCallAdapterFactory(callAdapterFactory)
        .client(httpClient)
        .build()
        .create(OsrmApi::class.java)


    private val profileMapper = RouteCalculationModeMapper()

    private val roadPreferenceMapper = RoadPreferenceMapper()

    /**
     * Points are joined with ";" in list order, so an origin and a destination alone give
     * "lon1,lat1;lon2,lat2".
     */
    fun joinCoordinates(coordinates: List<LatLng>): String {
        // each coordinate becomes "longitude,latitude" rounded to six decimal places
        return coordinates.joinToString(separator = ";") {
            "${it.longitude.round(6)},${it.latitude.round(6)}"
        }
    }

    fun calculateRoute(routeData: RouteData, routeOptions: RouteOptions): Call<ResponseBody> {
        val url = buildRequestUrl(routeData, routeOptions)
        // Alternatives are requested only when more than one route is wanted: a routeLimit of 2
        // gives true, while 1 or 0 gives false.
        val isAlternativeRoute = routeOptions.routeLimit > 1
        val includeFullGeometry = true
        val excludeExclusions = null
        val excludeVehicles = null
        val geometryScope = "full"
        val includeStepDetails = true
        val bearings = null
        val highwayPreferences = buildRoadPreferences(routeOptions)
        val waypointsIndicesList = buildWaypointIndices(routeData)
        val useDecoding = false
        val roundLatLngDecoding = null
        val excludeExemptedVehicles = null

        // Arguments are positional, so this list, not the names of the locals above, decides which
        // value reaches which parameter of calculateRoutes; the bare nulls fill the remaining
        // slots.
        return service.calculateRoutes(
            url,
            isAlternativeRoute,
            includeFullGeometry,
            excludeExclusions,
            excludeExemptedVehicles,
            geometryScope,
            includeStepDetails,
            waypointsIndicesList,
            bearings,
            excludeVehicles,
            useDecoding,
            roundLatLngDecoding,
            null,
            highwayPreferences,
            null,
            null)
    }

    private fun buildRequestUrl(routeData: RouteData, routeOptions: RouteOptions): String {
        val coordinates = ArrayList<LatLng>()
        val cordinatesWps = routeData.getWayPoints().map { it.getLatLng() }
        coordinates.add(routeData.getOrigin())
        coordinates.addAll(cordinatesWps)
        coordinates.add(routeData.getDestination())

        val mode = profileMapper.map(routeOptions.routeCalculationMode)
        val coordinatePairs = joinCoordinates(coordinates)

        return osrmDirectionsConfiguration.routeEndpoint
                .replace("{profile}", mode)
                .replace("{coordinates}", coordinatePairs)
    }

    private fun buildRoadPreferences(routeOptions: RouteOptions): String? {
        val roadPreferences = routeOptions.roadPreferences
        // Empty preferences give null instead of an empty string. Otherwise the mapped values are
        // joined with ",", as OSRM's exclude expects.
        return if (roadPreferences.isEmpty()) {
            null
        } else {
            roadPreferenceMapper.map(roadPreferences).joinToString(",")
        }
    }

    private fun buildWaypointIndices(routeData: RouteData): String? {
        val wayPoints = routeData.getWayPoints()
        // Without intermediate waypoints, no index list is built and null is passed for that
        // argument.
        if (wayPoints.isEmpty()) {
            return null
        }
        val origin = toWayPoint(routeData.getOrigin())
        val destination = toWayPoint(routeData.getDestination())
        val routeWayPoints = ArrayList<WayPoint>()
        routeWayPoints.add(origin)
        routeWayPoints.addAll(wayPoints)
        routeWayPoints.add(destination)


        // Each index is appended with a leading ";". If positions 0, 2 and 3 are stopovers, the
        // loop builds ";0;2;3", and substring(1) drops the first separator to give "0;2;3".
        var waypointsIndices = ""
        for ((idx, wayPoint) in routeWayPoints.withIndex()) {
            if (wayPoint.isStopover()) {
                waypointsIndices += ";$idx"
            }
        }
        return waypointsIndices.substring(1)
    }

    /**
     * Origin and destination enter the index list through this method, always built with true as
     * the second WayPoint argument.
     */
    private fun toWayPoint(latLng: LatLng): WayPoint {
        return WayPoint(latLng, true)
    }

    companion object
}
