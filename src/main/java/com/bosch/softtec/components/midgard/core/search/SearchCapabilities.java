package com.bosch.softtec.components.midgard.core.search;

import com.bosch.softtec.components.midgard.core.common.Capabilities;

/**
 * What a search provider offers.
 */
public interface SearchCapabilities extends Capabilities {
}
