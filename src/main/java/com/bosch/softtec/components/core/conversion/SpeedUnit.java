package com.bosch.softtec.components.core.conversion;

/**
 * Units of speed; the base unit is meters per second.
 */
public enum SpeedUnit {
    METERS_PER_SECOND(1.0),
    KILOMETERS_PER_HOUR(1000.0 / 3600.0),
    MILES_PER_HOUR(1609.344 / 3600.0);

    private final double metersPerSecond;

    SpeedUnit(double metersPerSecond) {
        this.metersPerSecond = metersPerSecond;
    }

    /**
     * Converts a value given in this unit to meters per second.
     */
    public double toBaseUnit(double value) {
        return value * metersPerSecond;
    }
}
