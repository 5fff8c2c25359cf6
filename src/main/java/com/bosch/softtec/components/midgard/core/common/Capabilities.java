package com.bosch.softtec.components.midgard.core.common;

import android.os.Parcelable;

/**
 * What a provider offers; results carry it along.
 */
public interface Capabilities extends Parcelable {
}
