/*
 * Five kinds of route calculation failure, kept as plain enum constants.
 */
package com.bosch.softtec.components.midgard.core.directions.models;

public enum RouteCalculationError {
    MISC,
    INVALID_REQUEST,
    UNAUTHORIZED,
    SERVICE_UNAVAILABLE,
    TIMEOUT
}
