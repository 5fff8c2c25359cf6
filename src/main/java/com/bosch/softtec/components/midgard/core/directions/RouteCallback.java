package com.bosch.softtec.components.midgard.core.directions;

import com.bosch.softtec.components.midgard.core.directions.models.Route;

import java.util.List;

/**
 * Receives the outcome of a route calculation.
 */
public interface RouteCallback {

    void onSuccess(List<Route> routes);

    /**
     * A {@link RouteCalculationException} carries the typed error; other exceptions come from
     * the transport or the parser.
     */
    void onError(Exception exception);
}
