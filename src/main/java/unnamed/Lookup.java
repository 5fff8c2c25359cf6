package unnamed;

/**
 * Held by Polyline; it keeps no state.
 */
public final class Lookup {
}
