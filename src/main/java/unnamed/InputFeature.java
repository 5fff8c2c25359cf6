package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's input feature; FeatureProvider creates it on first use.
 */
public class InputFeature extends AbstractFeature {
}
