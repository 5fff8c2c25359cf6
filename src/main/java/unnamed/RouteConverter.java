package unnamed;

/**
 * Held by the OSRM calculator; its routes need no conversion.
 */
public final class RouteConverter {
}
