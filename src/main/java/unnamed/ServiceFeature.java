package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's service feature; FeatureProvider creates it on first use.
 */
public class ServiceFeature extends AbstractFeature {
}
