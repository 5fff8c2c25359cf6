package com.bosch.softtec.components.midgard.directions.osrm;

import com.bosch.softtec.components.midgard.core.common.Attribution;
import com.bosch.softtec.components.midgard.core.directions.RouteCapabilities;
import com.bosch.softtec.components.midgard.core.directions.RouteCallback;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;

import unnamed.AbstractDirections;
import unnamed.RouteCalculator;

/**
 * The OSRM implementation of {@link AbstractDirections}. It creates the corresponding
 * {@link OsrmRouteCalculator} to execute the calculation.
 */
public final class OsrmDirections extends AbstractDirections {

    /**
     * The OSRM specific {@link RouteCapabilities}.
     */
    private final RouteCapabilities routeCapabilities = new OsrmRouteCapabilities();

    /**
     * The OSRM specific {@link Attribution}.
     */
    private final Attribution attribution = new OsrmRouteAttribution();

    /**
     * Route calculator used to execute the route calculation.
     */
    private RouteCalculator calculator;

    protected RouteCalculator getCalculator() {
        return calculator;
    }

    /** {@inheritDoc} */
    @Override
    public void calculateRoute(RouteData routeData,
                               RouteOptions routeOptions,
                               RouteCallback routeCalculationCallback) {
        // The options returned by applyDefaults replace the caller's before delegating, so the
        // calculator only sees options that have been through it.
        routeOptions = applyDefaults(routeOptions);
        getCalculator().calculateRoute(routeData, routeOptions, routeCalculationCallback);
    }

    /**
     * Constructor needed to initialize the directions object.
     *
     * @param osrmDirectionsConfiguration the configuration of the OSRM directions
     */
    public OsrmDirections(final OsrmDirectionsConfiguration osrmDirectionsConfiguration) {
        super();
        // Each instance builds its own calculator from the given configuration; the calculator is
        // only assigned here, so the configuration holds for the object's lifetime.
        this.calculator = new OsrmRouteCalculator(osrmDirectionsConfiguration);
    }
}
