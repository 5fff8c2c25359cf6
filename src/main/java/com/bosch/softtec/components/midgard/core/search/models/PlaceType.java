package com.bosch.softtec.components.midgard.core.search.models;

/**
 * The kinds of places a search returns.
 */
public enum PlaceType {
    ADDRESS,
    POI
}
