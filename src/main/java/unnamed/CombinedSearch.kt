package unnamed

/**
 * One search of a combined place search and what it brought back.
 */
class CombinedSearch(val id: Int, val meta: Meta? = null) {
    var completed: Boolean = false
    val results: MutableList<PlaceResult> = mutableListOf()
    var status: String = ""

    /**
     * The page size in which the search's results are interleaved with the others'.
     */
    class Meta(val pagination: Pagination?)

    class Pagination(val size: Int)
}
