package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's brightness feature; FeatureProvider creates it on first use.
 */
public class BrightnessFeature extends AbstractFeature {
}
