package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.Route;

import java.util.List;

/**
 * Cuts a list of routes to the route limit of the options.
 */
public final class RouteLimiter {

    private RouteLimiter() {
    }

    /**
     * A limit of 0 or less (the default of RouteOptions) means no limit.
     */
    public static List<Route> limit(List<Route> routes, int routeLimit) {
        if (routeLimit <= 0 || routes.size() <= routeLimit) {
            return routes;
        }
        return routes.subList(0, routeLimit);
    }
}
