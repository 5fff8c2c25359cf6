package unnamed;

/**
 * A polygon on the map, for removing it again.
 */
public interface PolygonHandle {
}
