package unnamed

/**
 * A place found by the place search: its name, its address line and its position.
 */
data class PlaceResult(
    val placeName: String,
    val address: String,
    val latitude: Double,
    val longitude: Double
)
