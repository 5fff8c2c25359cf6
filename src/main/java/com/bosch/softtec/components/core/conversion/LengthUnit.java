package com.bosch.softtec.components.core.conversion;

/**
 * Units of length, each with its size in meters.
 */
public enum LengthUnit {
    METERS(1.0),
    KILOMETERS(1000.0),
    MILES(1609.344);

    private final double meters;

    LengthUnit(double meters) {
        this.meters = meters;
    }

    /**
     * Converts a value given in this unit to meters.
     */
    public double toMeters(double value) {
        return value * meters;
    }
}
