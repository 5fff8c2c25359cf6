/*
 * Runs a place search as two Nominatim requests at once, one bounded around the user and one
 * wider. Both answers go through a combining callback into searchListener, which appends them to
 * foundPlaces and reports the list so far to searchFinishedListener. Each new search clears
 * foundPlaces and bumps a generation counter, so answers of an earlier search are dropped instead
 * of mixing into the new list. The query and foundPlaces are shared between the search call and
 * the callbacks.
 */
package unnamed

import android.content.Context
import com.bosch.softtec.components.core.conversion.LengthUnit
import com.bosch.softtec.components.core.models.Distance
import com.bosch.softtec.components.core.models.LatLng
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions
import com.bosch.softtec.components.midgard.search.nominatim.NominatimSearchApiCredentials
import com.bosch.softtec.components.midgard.search.nominatim.NominatimSearchConfiguration
import com.bosch.softtec.components.midgard.search.nominatim.NominatimSearchProvider

/**
 * The map's place search over Nominatim (at the server that [MapServers] names). A search near
 * the user and a wider one run together; their places come back merged, on the main thread
 * (see [PlaceSearchCallback]).
 */
class MySpinPlaces(context: Context) {

    /**
     * Grows with each answer that gets through and is emptied only when a new search starts.
     */
    val foundPlaces: MutableList<PlaceResult> = mutableListOf()

    val placeSearch = NominatimSearchProvider(
        context,
        NominatimSearchApiCredentials(context.getString(com.bosch.myspin.disconnected.R.string.maps_search_email), context.packageName),
        NominatimSearchConfiguration.Builder().withSearchBaseUrl(MapServers.searchUrl(context)).build()
    )

    var searchFinishedListener: MapController2.OnSearchForPlacesFinishedListener? = null

    private var query = ""

    /**
     * Counts searches; each search's callback compares the number it captured with this one to
     * tell whether it is still the latest.
     */
    private var searchGeneration = 0

    val searchListener: PlacesSearchCallback = object : PlacesSearchCallback {
        override fun onSearchCompleted(id: Int?, results: List<PlaceResult>, status: String) {
            Logger.logInfo(logCategory, "MySpinPlaces/search for '$query' finished: $status")
            foundPlaces.addAll(results)
            // A copy is handed over, so the listener's list stays as it is when later answers are
            // appended to foundPlaces.
            searchFinishedListener?.onSearchForPlacesFinished(ArrayList(foundPlaces), query)
        }
    }

    /**
     * Searches near [location] (at most [localLimit] places within [localRadius] metres) and
     * everywhere (at most [limit] places, within [radius] metres when given).
     */
    fun searchIncludingLocalLocations(
        searchAddress: String,
        location: GeoPoint2,
        radius: Int?,
        limit: Int?,
        localLimit: Int,
        localRadius: Int?
    ) {
        query = searchAddress
        foundPlaces.clear()
        val latLng = LatLng(location.latitude, location.longitude, null)
        val searches = listOf(CombinedSearch(LOCAL_SEARCH), CombinedSearch(WIDE_SEARCH))
        // Example: a second search started before the first one answers makes this 2, so the first
        // search's callback, which holds 1, ignores its results.
        val generation = ++searchGeneration
        val combined = CombinedSearchCallback(searches, object : PlacesSearchCallback {
            override fun onSearchCompleted(id: Int?, results: List<PlaceResult>, status: String) {
                if (generation == searchGeneration) searchListener.onSearchCompleted(id, results, status)
            }
        })

        val local = SearchOptions.Builder().setSearchLimit(localLimit)
        // The near search is bounded by distance only when localRadius is given; otherwise only
        // its count limit applies.
        localRadius?.let { local.setMaxDistanceOptions(Distance(it.toDouble(), LengthUnit.METERS), latLng) }
        placeSearch.searchNearbyAsync(searchAddress, latLng, local.build(), PlaceSearchCallback(LOCAL_SEARCH, combined, null))

        // A null limit is passed as 0, and the wide search has a distance bound only when radius
        // is given.
        val wide = SearchOptions.Builder().setSearchLimit(limit ?: 0)
        radius?.let { wide.setMaxDistanceOptions(Distance(it.toDouble(), LengthUnit.METERS), latLng) }
        placeSearch.searchAsync(searchAddress, wide.build(), PlaceSearchCallback(WIDE_SEARCH, combined, null))
    }

    companion object {
        val logCategory = Logger.LogCategory.Maps
        private const val LOCAL_SEARCH = 1
        private const val WIDE_SEARCH = 2
    }
}
