/*
 * Wraps an osmdroid MapView behind a MapEngine (MapAdapter) and adds camera moves, map type,
 * overlays, listener registration, routing and place search on top of it. Most listener properties
 * are observable delegates that push each new value straight to the engine. Location and drag
 * callbacks are handled here, so the class can keep the last device location and camera location.
 * Routes are requested from RouteService; when no location has arrived yet, the destination waits
 * in pendingDestination and is routed on the next onLocationChanged. Place searches are forwarded
 * to MySpinPlaces.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.location.Location
import com.bosch.softtec.components.core.conversion.LengthUnit
import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.core.models.LatLng
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions
import kotlin.properties.Delegates
import org.osmdroid.views.MapView

/**
 * The constructor values are used only during construction: mapView builds the engine and the
 * context, and mapOptions seeds the map type, compass, zoom limits and UiSettings.
 */
class MapController2(mapView: MapView, mapOptions: MapOptions) {

    /**
     * Destination waiting for the first location fix; addRoute sets it when no origin is known,
     * and onLocationChanged uses it once and clears it.
     */
    private var pendingDestination: GeoPoint2? = null

    interface OnZoomChangeListener {
        fun onZoomLevelChange(zoomLevel: Float)
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition)
    }

    /**
     * Last camera target passed to updateCameraLocation; it becomes null after a null update.
     */
    private var cameraLocation: GeoPoint2? = null

    internal interface OnCameraLocationChangeListener {
        fun onCameraLocationChange(location: GeoPoint2)
    }

    /**
     * Notified from updateCameraLocation, which runs after a moveCamera that carries a center and
     * at the end of a map drag.
     */
    internal var onCameraLocationChangeListener: OnCameraLocationChangeListener? = null

    interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }

    interface OnMapDragListener {
        fun onMapDrag()
        fun onMapDragStart()
        fun onMapDragEnd()
    }

    interface OnMapClickListener {
        fun onMapClick(point: GeoPoint2)
    }

    interface OnMapLongClickListener {
        fun onMapLongClick(point: GeoPoint2)
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: MarkerHandle): Boolean
    }

    interface OnMarkerDragListener {
        fun onMarkerDragStart(marker: MarkerHandle)
        fun onMarkerDrag(marker: MarkerHandle)
        fun onMarkerDragEnd(marker: MarkerHandle)
    }

    interface OnSearchForPlacesFinishedListener {
        fun onSearchForPlacesFinished(
            places: List<PlaceResult>,
            query: String
        )
    }

    // Map type changes

    var mapType: Int = mapOptions.mapType
        set(type) {
            // Only the four MAP_TYPE constants (1 to 4) are accepted; for example, assigning 5
            // logs an error and leaves both the engine and the stored value unchanged. The engine
            // is set before the field, so if that call throws, the field keeps its old value.
            if (type == MAP_TYPE_NORMAL || type == MAP_TYPE_HYBRID || type == MAP_TYPE_TERRAIN || type == MAP_TYPE_SATELLITE) {
                mapController.setMapType(type)

                field = type
            } else {
                Logger.logError(LOG_TAG, "Unknown Map type: $type!")
            }
        }


    // CAMERA
    val attribution get() = mapController.getCopyrightNotice()
    /**
     * May be null; the drag-end handler reads its target with a safe call.
     */
    val cameraPosition get() = mapController.getLastPosition()
    fun canZoomIn() = mapController.canZoomIn()
    fun canZoomOut() = mapController.canZoomOut()
    val zoomLevel get() = mapController.getZoom().toFloat()

    fun moveCamera(update: CameraUpdate) {
        // updateType selects the action: 1 centers only, 2 sets zoom then centers, 3 zooms by a
        // delta, 4 and 5 step in and out, 6 calls setZoomLevel and 7 sets zoom only. Any other
        // value does nothing and logs nothing. Only types 1 and 2 change the tracked camera
        // location; zoom-only updates leave it as it was.
        if (update.updateType == 1) {
            update.center?.let {
                Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - center: ${it.latitude}, ${it.longitude}")
                mapController.setCenter(it)
                updateCameraLocation(it)
            } ?: Logger.logWarning(LOG_TAG, "MySpinMap/Updated location has no center.")
        } else if (update.updateType == 2) {
            // Unlike type 1, a missing center here is not logged, and the zoom is still applied.
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - SET zoom: ${update.zoom} and ...")
            mapController.setZoom(update.zoom)

            update.center?.let {
                mapController.setCenter(it)
                Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - center: ${it.latitude}, ${it.longitude}")

                updateCameraLocation(it)
            }
        } else if (update.updateType == 3) {
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - zoom BY: ${update.zoom}")
            mapController.zoomBy(update.zoom)
        } else if (update.updateType == 4) {
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - zoom IN")
            mapController.zoomIn()
        } else if (update.updateType == 5) {
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - zoom OUT")
            mapController.zoomOut()
        } else if (update.updateType == 6) {
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - zoom TO: ${update.zoom}")
            mapController.setZoomLevel(update.zoom)
        } else if (update.updateType == 7) {
            Logger.logInfo(LOG_TAG, "MySpinMap/Move camera - SET zoom: ${update.zoom}")
            mapController.setZoom(update.zoom)
        }
    }

    // LOCATION
    var isMyLocationEnabled: Boolean = false
        set(showMyLocationButton) {
            // The flag goes to the shared map view held in MapViewHolder, if there is one, before
            // it is stored.
            MapViewHolder.sMySpinMapView?.myLocationEnabled = showMyLocationButton

            field = showMyLocationButton

            // Enabling replays the last known location to the location listener instead of waiting
            // for the next fix; disabling sends nothing.
            lastLocation?.let {
                if (showMyLocationButton) {
                    onLocationChangedListener?.onLocationChanged(it)
                }
            }
        }

    /**
     * Entry point for location fixes: it stores the fix, forwards it to the listener, then
     * resolves a waiting route. Example: addRoute(D) before any fix stores D; the first fix L then
     * calls addRoute(L, D) and clears the stored destination, so that route is fetched only once.
     */
    fun onLocationChanged(location: Location) {
        lastLocation = location

        onLocationChangedListener?.onLocationChanged(location)

        // lastLocation was just assigned a non-null value, so only pendingDestination decides this
        // branch.
        if (null != pendingDestination && null != lastLocation) {
            Logger.logError(LOG_TAG, "MySpinMap/onLocationChanged adding route after location update.")
            addRoute(GeoPoint2(location), pendingDestination)
            pendingDestination = null
        }
    }

    // POIs & MARKERS

    fun addMarker(options: MarkerOptions): MarkerHandle {
        return mapController.addMarker(options)
    }

    fun remove(marker: MarkerHandle) {
        mapController.removeMarker(marker)
    }


    // POLYGON
    fun addPolygon(options: PolygonOptions): PolygonHandle {
        return mapController.addPolygon(options)
    }

    fun remove(polygon: PolygonHandle) {
        mapController.removePolygon(polygon)
    }


    // POLYLINE
    fun addPolyline(options: PolylineOptions): PolylineHandle {
        return mapController.addPolyline(options)
    }

    fun remove(polyline: PolylineHandle) {
        mapController.removePolyline(polyline)
    }


    var trafficEnabled: Boolean = false

    // MAP EVENTS

    var onCameraChangeListener: OnCameraChangeListener? by Delegates.observable(null as OnCameraChangeListener?) { _, _, newValue ->
        mapController.setCameraListener(newValue)
    }

    /**
     * Each listener property like this one hands the new value to the engine on every assignment,
     * including null.
     */
    var onZoomChangeListener: OnZoomChangeListener? by Delegates.observable(null as OnZoomChangeListener?) { _, _, newValue ->
        mapController.setZoomListener(newValue)
    }

    /**
     * This listener is not passed to the engine; assigning a non-null listener at once replays the
     * last known location, if there is one.
     */
    var onLocationChangedListener: OnLocationChangedListener? by Delegates.observable(null as OnLocationChangedListener?) { _, _, newValue ->
        if (null != lastLocation && null != newValue) {
            newValue.onLocationChanged(lastLocation!!)
        }
    }

    var onMapClickListener: OnMapClickListener? by Delegates.observable(null as OnMapClickListener?) { _, _, newValue ->
        mapController.setTapListener(newValue)
    }

    var onMapLongClickListener: OnMapLongClickListener? by Delegates.observable(null as OnMapLongClickListener?) { _, _, newValue ->
        mapController.setLongPressListener(newValue)
    }

    var onMarkerClickListener: OnMarkerClickListener? by Delegates.observable(null as OnMarkerClickListener?) { _, _, newValue ->
        mapController.setRotationListener(newValue)
    }

    var onMarkerDragListener: OnMarkerDragListener? by Delegates.observable(null as OnMarkerDragListener?) { _, _, newValue ->
        mapController.setMoveListener(newValue)
    }

    var onMapDragListener: OnMapDragListener? = null
    /**
     * Installed as the engine's touch listener in init; it forwards drag events to
     * onMapDragListener and, at drag end, first records the new camera target.
     */
    private val mapDragListenerImpl: OnMapDragListener = object :
        OnMapDragListener {
        override fun onMapDrag() {
            onMapDragListener?.onMapDrag()
        }

        override fun onMapDragStart() {
            onMapDragListener?.onMapDragStart()
        }

        // The camera location is updated before the client callback, so
        // OnCameraLocationChangeListener fires before the client's onMapDragEnd.
        override fun onMapDragEnd() {
            // Get current camera position & update the camera location
            cameraPosition?.target?.let {
                Logger.logInfo(LOG_TAG, "MySpinMap/Map was dragged to new camera location: ${it.latitude}, ${it.longitude}")
                updateCameraLocation(GeoPoint2(it.latitude, it.longitude))
            }

            onMapDragListener?.onMapDragEnd()
        }

    }

    // UI
    fun addRoute(destination: GeoPoint2) {
        // The cast selects the overload that takes RouteOptions2; a bare null would also match the
        // origin/destination overload.
        addRoute(destination, null as RouteOptions2?)
    }

    fun addRoute(destination: GeoPoint2, options: RouteOptions2?) {
        // Uses the last fix as origin; with no fix the origin is null, which makes the
        // three-argument overload store the destination for later.
        lastLocation?.let {
            addRoute(GeoPoint2(it.latitude, it.longitude), destination, options)
        } ?: run {
            addRoute(null, destination, options)
        }

    }

    @JvmOverloads
    fun addRoute(origin: GeoPoint2?, destination: GeoPoint2?, options: RouteOptions2? = null) {
        if (null != origin && null != destination) {
            Logger.logInfo(LOG_TAG, "MySpinMap/addRoute origin: $origin destination: $destination")
            fetchRoute(origin, destination, options)
        } else if (origin == null && destination != null) {
            // Options passed with this call are not stored alongside the destination.
            pendingDestination = destination
        } else {
            Logger.logError(LOG_TAG, "Error adding route, origin: $origin destination: $destination")
        }
    }

    /**
     * A null argument clears cameraLocation without notifying the listener; a non-null one
     * notifies first, then is stored.
     */
    internal fun updateCameraLocation(latLng: GeoPoint2?) {

        latLng?.let {
            Logger.logInfo(LOG_TAG, "MySpinMap/Camera Location was changed: ${it.latitude}, ${it.longitude}")
            onCameraLocationChangeListener?.onCameraLocationChange(it)
        }
        this@MapController2.cameraLocation = latLng
    }

    /**
     * Route overlays are not tracked separately; this calls the engine's clear methods for markers
     * and for polylines.
     */
    fun removeRoutes() {
        mapController.clearMarkers()
        mapController.clearPolylines()
    }

    // kotlinc can't resolve a supertype of osmdroid's MapView when the AARs' classes share its output
    // folder, so the context is read on the Java side
    private val applicationContext: Context = MapViewHolder.applicationContextOf(mapView)
    /**
     * Kotlin runs property initializers and init blocks in source order, so this engine and
     * applicationContext must come before routeService and the init block that use them.
     */
    private var mapController: MapEngine = MapAdapter(mapView)
    private var lastLocation: Location? = null

    /**
     * Assigned in init, once applicationContext is available.
     */
    private var mySpinPlaces: MySpinPlaces

    private val routeService = RouteService(applicationContext)

    val uiSettings: UiSettings

    init {

        // Compass visibility follows the zoomControlsEnabled option, the same flag passed to
        // UiSettings; the zoom limits are set after the map type.
        mapController.setMapType(mapOptions.mapType)
        mapController.setCompassVisible(mapOptions.zoomControlsEnabled)
        mapController.setTouchListener(mapDragListenerImpl)
        mapController.setMinZoomLevel(mapOptions.minZoom)
        mapController.setMaxZoomLevel(mapOptions.maxZoom)

        uiSettings = UiSettings(mapController, mapOptions.zoomControlsEnabled)

        mySpinPlaces = MySpinPlaces(applicationContext)
    }

    /**
     * Sends origin, destination and stopovers to RouteService, using an empty list when options or
     * its stopovers are null. Only the first returned route is drawn. Errors are only logged.
     */
    private fun fetchRoute(origin: GeoPoint2, destination: GeoPoint2, options: RouteOptions2?) {

        val stopovers = options?.stopovers ?: emptyList()

        val request =
            MapRouteRequest(
                origin,
                destination,
                stopovers
            )
        routeService.calculateRoute(
            request,
            object : RouteCallback {
                override fun onSuccess(routes: List<MapRoute>) {
                    if (routes.isEmpty()) {
                        Logger.logError(LOG_TAG, "No Route found")
                    } else {
                        // Markers come from the request carried back in the route, not from the
                        // local arguments.
                        val route = routes[0]
                        val routeRequest = route.request
                        val stopovers = ArrayList<GeoPoint2>()
                        stopovers.addAll(routeRequest.stopovers)
                        // The destination is appended after the stopovers, so stopovers [A, B] and
                        // destination D give markers at A, B and D; the origin gets no marker.
                        stopovers.add(routeRequest.destination)

                        // Render Markers
                        val icon = options?.icon
                        stopovers.forEach {
                            addMarker(
                                MarkerOptions()
                                    .position(it)
                                    .icon(icon)
                            )
                        }

                        // Render Polyline
                        val points = route.points
                        // ROUTE_COLOR is an #AARRGGBB string, parsed into a color int on each
                        // successful fetch and drawn at width 12.5.
                        val color = Color.parseColor(
                            ROUTE_COLOR
                        )
                        val polylineOptions = PolylineOptions()
                        polylineOptions.addAll(points)
                        polylineOptions.color(color)
                        polylineOptions.width(12.5F)
                        // Earlier routes are not removed here; each fetch adds markers and a
                        // polyline until removeRoutes runs, then the camera is fitted to this
                        // route's points.
                        addPolyline(
                            polylineOptions
                        )

                        // Adjust Zoom
                        mapController.zoomToBounds(
                            route.points,
                            100
                        )
                    }
                }

                // A null message is logged as the text "null" through toString.
                override fun onError(s: String?) {
                    Logger.logWarning(LOG_TAG, s.toString())
                }
            }
        )
    }

    fun searchForLocation(
        searchAddress: String,
        currentLatLng: GeoPoint2,
        radius: Int
    ) {
        // An empty address and then a radius of 0 or less are checked in turn; each logs a warning
        // under the MySpinPlaces category and returns without searching.
        if (searchAddress.isNotEmpty()) {
            if (currentLatLng == null) {
                Logger.logWarning(MySpinPlaces.logCategory, "MySpinPlaces/Invalid current location: $currentLatLng")
            } else if (radius <= 0) {
                Logger.logWarning(MySpinPlaces.logCategory, "MySpinPlaces/Invalid radius: $radius")
            } else {
                // Previous results are cleared before the new asynchronous search starts.
                mySpinPlaces.foundPlaces.clear()

                // radius is read as meters; for example, 500 becomes a 500 m maximum distance
                // around the given point.
                val maxDistance = Distance(radius.toDouble(), LengthUnit.METERS)
                val latitude = currentLatLng.latitude
                val longitude = currentLatLng.longitude
                val locationLatLng =
                    LatLng(
                        latitude,
                        longitude,
                        null
                    )

                val searchOptions = SearchOptions.Builder()
                    .setMaxDistanceOptions(maxDistance, locationLatLng)
                    .build()

                // Results reach mySpinPlaces.searchListener through the callback; this method
                // returns before they arrive.
                mySpinPlaces.placeSearch
                    .searchAsync(
                        searchAddress,
                        searchOptions,
                        PlaceSearchCallback(
                            null,
                            mySpinPlaces.searchListener,
                            null
                        )
                    )
            }
        } else {
            Logger.logWarning(MySpinPlaces.logCategory, "MySpinPlaces/Invalid search address: $searchAddress")
        }

    }

    /**
     * Forwards the arguments unchanged to MySpinPlaces with no checks here; omitted nullable
     * arguments stay null.
     */
    fun searchForLocationIncludingLocalLocations(
        searchAddress: String,
        locationLatLng: GeoPoint2,
        radius: Int? = null,
        limit: Int? = null,
        localLimit: Int,
        localRadius: Int? = null
    ) {
        mySpinPlaces.searchIncludingLocalLocations(
            searchAddress,
            locationLatLng,
            radius,
            limit,
            localLimit,
            localRadius
        )
    }


    /**
     * Listener that is informed when a search for places has finished.
     */
    var onSearchForPlacesFinishedListener: OnSearchForPlacesFinishedListener? by Delegates.observable(null as OnSearchForPlacesFinishedListener?) { _, _, newValue ->
        mySpinPlaces.searchFinishedListener = newValue
    }

    /**
     * LOG_TAG tags every log call in this class except the search checks, which use the
     * MySpinPlaces category.
     */
    companion object {
        val LOG_TAG = Logger.LogCategory.Maps
        private const val ROUTE_COLOR = "#FF64C8EB"

        /**
         * The only values the mapType setter accepts and passes to the engine's setMapType.
         */
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }
}
