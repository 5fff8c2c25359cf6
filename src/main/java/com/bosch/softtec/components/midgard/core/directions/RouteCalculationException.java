/*
 * Unchecked exception for a failed route calculation. Besides the message, it carries a
 * RouteCalculationError, so callers can branch on that value instead of parsing the text; a null
 * error throws in the constructor.
 */
package com.bosch.softtec.components.midgard.core.directions;

import com.bosch.softtec.components.midgard.core.directions.models.RouteCalculationError;

import kotlin.jvm.internal.Intrinsics;

public final class RouteCalculationException extends RuntimeException {

  private final RouteCalculationError routeCalculationError;

  public RouteCalculationException(RouteCalculationError routeCalculationError, String message) {
    super(message);
    Intrinsics.checkParameterIsNotNull(routeCalculationError, "routeCalculationError");
    this.routeCalculationError = routeCalculationError;
  }

  public final RouteCalculationError getRouteCalculationError() {
    return routeCalculationError;
  }
}
