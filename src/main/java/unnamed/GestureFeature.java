package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's gesture feature; FeatureProvider creates it on first use.
 */
public class GestureFeature extends AbstractFeature {
}
