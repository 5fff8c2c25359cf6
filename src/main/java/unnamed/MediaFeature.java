package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's media feature; FeatureProvider creates it on first use.
 */
public class MediaFeature extends AbstractFeature {
}
