package com.bosch.myspin.serversdk.vehicledata;

/**
 * One entry of the vehicle-data filter: the key of a vehicle value that some client listens to.
 */
public class VehicleDataContainer {

    private final long key;

    public VehicleDataContainer(long key) {
        this.key = key;
    }

    /**
     * @return the key of the vehicle value (for example 2 = vehicle moving).
     */
    public long getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "VehicleDataContainer{" + key + "}";
    }
}
