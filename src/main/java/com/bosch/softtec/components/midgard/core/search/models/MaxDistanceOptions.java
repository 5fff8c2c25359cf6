/*
 * An immutable pair of a distance limit and a center point, with value equality and hashing over
 * both; unlike the parcelable models, it is not Parcelable.
 */
package com.bosch.softtec.components.midgard.core.search.models;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.LatLng;

import java.util.Objects;

/**
 * A distance filter: results farther than maxDistance from latLng are dropped.
 */
public final class MaxDistanceOptions {

    private final Distance maxDistance;
    private final LatLng latLng;

    public MaxDistanceOptions(Distance maxDistance, LatLng latLng) {
        this.maxDistance = maxDistance;
        this.latLng = latLng;
    }

    public Distance getMaxDistance() {
        return maxDistance;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public boolean equals(Object other) {
        // Both maxDistance and latLng have equals called on them directly, so neither may be null
        // when comparing.
        return this == other || other instanceof MaxDistanceOptions
                && maxDistance.equals(((MaxDistanceOptions) other).maxDistance)
                && latLng.equals(((MaxDistanceOptions) other).latLng);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same two fields keeps equal options at equal hash codes.
        return Objects.hash(maxDistance, latLng);
    }

    @Override
    public String toString() {
        return "MaxDistanceOptions(maxDistance=" + maxDistance + ", latLng=" + latLng + ")";
    }
}
