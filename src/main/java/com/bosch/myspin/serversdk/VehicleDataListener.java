package com.bosch.myspin.serversdk;

import com.bosch.myspin.serversdk.vehicledata.TimestampedBundle;

/**
 * Callback interface for a listener which receives updates when new vehicle data
 * are available.
 */
public interface VehicleDataListener {

    /**
     * Callback to receive updated vehicle data.
     *
     * @param timestamp      time of the received data.
     * @param updatedDataset {@link TimestampedBundle} containing the received data.
     */
    void onVehicleData(long timestamp, TimestampedBundle updatedDataset);
}
