package com.bosch.myspin.serversdk.focuscontrol;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's focus control feature; FeatureProvider creates it on first use.
 */
public class FocusControlFeature extends AbstractFeature {
}
