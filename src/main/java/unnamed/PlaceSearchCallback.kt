/*
 * Maps each search result to a PlaceResult: a POI keeps its POI name, and any other result is
 * named by its address text up to the first comma. Results, or an empty list with an error status,
 * are posted to the callback on the main looper, tagged with the search id.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.bosch.softtec.components.midgard.core.search.SearchCallback
import com.bosch.softtec.components.midgard.core.search.SearchException
import com.bosch.softtec.components.midgard.core.search.models.SearchProviderResponse
import com.bosch.softtec.components.midgard.core.search.models.results.PoiSearchResult
import com.bosch.softtec.components.midgard.core.search.models.results.SearchResult

/**
 * Turns the results of one place search into [PlaceResult]s for [callback], on the main thread, so
 * that the searches of a combined search report one after another.
 */
class PlaceSearchCallback(
    private val id: Int?,
    private val callback: PlacesSearchCallback,
    val meta: CombinedSearch.Meta?
) : SearchCallback<SearchResult> {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onSuccess(response: SearchProviderResponse<SearchResult>) {
        val places = response.results.map {
            val address = it.address
            // For "Main St 1, Springfield" the name is "Main St 1"; text without a comma is used
            // whole.
            val name = if (it is PoiSearchResult) it.poiName else address.displayName.substringBefore(",")
            PlaceResult(name, address.displayName, address.location.latitude, address.location.longitude)
        }
        // Posting means the callback runs on the main thread whichever thread the provider calls
        // back on. A success reports the status "OK".
        mainHandler.post { callback.onSearchCompleted(id, places, "OK") }
    }

    override fun onError(exception: Exception) {
        // The status is the SearchException's error type, or else the exception's class name, as
        // in "IOException: timeout".
        val type = (exception as? SearchException)?.errorType ?: exception.javaClass.simpleName
        mainHandler.post { callback.onSearchCompleted(id, emptyList(), "$type: ${exception.message}") }
    }

}
