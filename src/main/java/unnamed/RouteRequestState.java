package unnamed;

/**
 * What a calculator keeps of a running request between its calls; the OSRM calculator keeps
 * nothing.
 */
public final class RouteRequestState {
}
