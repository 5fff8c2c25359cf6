package unnamed;

/**
 * A polyline on the map, for removing it again.
 */
public interface PolylineHandle {
}
