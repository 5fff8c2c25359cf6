package unnamed

/**
 * Receives the places of a search; id tells which search of a combined one finished.
 */
interface PlacesSearchCallback {
    fun onSearchCompleted(id: Int? = null, results: List<PlaceResult>, status: String)
}
