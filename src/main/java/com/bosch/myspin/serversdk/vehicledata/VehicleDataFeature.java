package com.bosch.myspin.serversdk.vehicledata;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's vehicle data feature (the app's side; the service's is unnamed.VehicleDataFeature); FeatureProvider creates it on first use.
 */
public class VehicleDataFeature extends AbstractFeature {
}
