package unnamed;

/**
 * A marker on the map, for removing it again.
 */
public interface MarkerHandle {
}
