/*
 * Collects the results of several place searches and hands them to one outer callback once every
 * search in the list has reported. Each onSearchCompleted call marks its matching search done and
 * stores its results and status. Null IDs, unknown IDs and repeated completions are only logged.
 * Merging interleaves the searches page by page, then drops duplicates by name and address.
 */
package unnamed

internal class CombinedSearchCallback(
    val searches: SearchList<CombinedSearch>,
    val callback: PlacesSearchCallback
) : PlacesSearchCallback {
    override fun onSearchCompleted(id: Int?, results: List<PlaceResult>, status: String) {
        if (id == null) {
            Logger.logWarning(CATEGORY, "MySpinPlaces/CombinedSearch completed search without ID")
            return
        }
        val search = searches.find { it.id == id }
        when {
            search == null -> Logger.logWarning(CATEGORY, "MySpinPlaces/CombinedSearch completed search with unknown ID: $id")
            search.completed -> Logger.logWarning(CATEGORY, "MySpinPlaces/CombinedSearch search [${search.id}] already completed")
            else -> {
                search.completed = true
                search.results.addAll(results)
                search.status = status
                // Delivery happens inside the call that completes the last search, so it fires
                // once.
                if (searches.all { it.completed }) {
                    deliverResults()
                }
            }
        }
    }

    fun combineResultsAlternating(): List<PlaceResult> {
        return sequence {
            // Chunk size is the search's page size, or 1 without pagination metadata. For example,
            // A (size 2: a1,a2,a3) and B (size 1: b1,b2) give a1,a2,b1,a3,b2.
            val iterators = searches.map { search ->
                search.results.chunked(search.meta?.pagination?.size ?: 1).iterator()
            }.toMutableList()
            while (iterators.isNotEmpty()) {
                iterators.forEach { i ->
                    if (i.hasNext()) {
                        yieldAll(i.next())
                    }
                }
                // Dropping drained iterators ends the loop. An empty search list yields an empty
                // result.
                iterators.retainAll { it.hasNext() }
            }
        }.toList()
    }

    fun deliverResults() {
        // The first occurrence in interleaved order is kept.
        val deDuped = combineResultsAlternating().distinctBy { it.placeName to it.address }
        val status = searches.map { it.status }.joinToString("; ") { it }
        Logger.logInfo(
            CATEGORY,
            "MySpinPlaces/CombinedSearch all searches completed =  $status results: ${deDuped.size}"
        )
        deDuped.forEach { place ->
            Logger.logInfo(CATEGORY, "${place.placeName} (${place.address})")
        }
        callback.onSearchCompleted(results = deDuped, status = status)
    }

    private companion object {
        private val CATEGORY = Logger.LogCategory.Maps
    }
}
