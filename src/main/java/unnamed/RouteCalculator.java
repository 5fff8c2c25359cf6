package unnamed;

import com.bosch.softtec.components.midgard.core.directions.RouteCallback;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;

/**
 * Calculates routes and reports them to a {@link RouteCallback}.
 */
public interface RouteCalculator {

    void calculateRoute(RouteData routeData, RouteOptions routeOptions, RouteCallback routeCallback);
}
