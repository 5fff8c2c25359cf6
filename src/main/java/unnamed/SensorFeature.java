package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's sensor feature; FeatureProvider creates it on first use.
 */
public class SensorFeature extends AbstractFeature {
}
