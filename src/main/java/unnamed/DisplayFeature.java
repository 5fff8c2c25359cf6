package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's display feature; FeatureProvider creates it on first use.
 */
public class DisplayFeature extends AbstractFeature {
}
