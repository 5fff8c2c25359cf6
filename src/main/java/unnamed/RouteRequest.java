/*
 * Pairs the route data with the route options for one request; both are set once in the
 * constructor and handed back unchanged by the getters.
 */
package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;

/**
 * One request to a route service: the points and the options.
 */
public final class RouteRequest {

    private final RouteData routeData;
    private final RouteOptions routeOptions;

    /**
     * Neither argument is checked, so a null passes through to the getters as it is.
     */
    public RouteRequest(RouteData routeData, RouteOptions routeOptions) {
        this.routeData = routeData;
        this.routeOptions = routeOptions;
    }

    public RouteData getRouteData() {
        return routeData;
    }

    public RouteOptions getRouteOptions() {
        return routeOptions;
    }
}
