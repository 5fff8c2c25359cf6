package unnamed;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's diagnostics feature; FeatureProvider creates it on first use.
 */
public class DiagnosticsFeature extends AbstractFeature {
}
