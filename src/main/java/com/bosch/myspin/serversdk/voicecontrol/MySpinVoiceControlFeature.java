package com.bosch.myspin.serversdk.voicecontrol;

import com.bosch.myspin.serversdk.AbstractFeature;

/**
 * The SDK's voice control feature; FeatureProvider creates it on first use.
 */
public class MySpinVoiceControlFeature extends AbstractFeature {
}
