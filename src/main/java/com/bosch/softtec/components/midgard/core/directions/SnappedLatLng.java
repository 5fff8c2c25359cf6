package com.bosch.softtec.components.midgard.core.directions;

/**
 * A position snapped to the road network by map matching.
 */
public class SnappedLatLng {
}
