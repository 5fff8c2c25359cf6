package unnamed

/**
 * The map engine that MapController2 drives.
 */
typealias MapEngine = MapControl
