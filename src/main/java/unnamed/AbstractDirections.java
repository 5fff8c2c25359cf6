package unnamed;

import com.bosch.softtec.components.midgard.core.directions.RouteCallback;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;

/**
 * The entry point of a directions provider.
 */
public abstract class AbstractDirections {

    protected AbstractDirections() {
    }

    /**
     * Options left out by the caller are the defaults of {@link RouteOptions.Builder}.
     */
    protected RouteOptions applyDefaults(RouteOptions routeOptions) {
        return routeOptions != null ? routeOptions : new RouteOptions.Builder().build();
    }

    public abstract void calculateRoute(RouteData routeData, RouteOptions routeOptions, RouteCallback routeCallback);
}
