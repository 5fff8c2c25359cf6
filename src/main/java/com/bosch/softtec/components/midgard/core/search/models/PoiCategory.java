package com.bosch.softtec.components.midgard.core.search.models;

/**
 * Categories of points of interest.
 */
public enum PoiCategory {
    FOOD_AND_DRINK,
    FUEL,
    PARKING,
    LODGING,
    SHOPPING,
    SIGHTSEEING,
    TRANSPORT,
    HEALTH,
    OTHER
}
