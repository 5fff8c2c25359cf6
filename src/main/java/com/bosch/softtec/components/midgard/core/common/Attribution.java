package com.bosch.softtec.components.midgard.core.common;

import android.os.Parcelable;

/**
 * The attribution that a provider's results carry, such as "Powered by OSRM".
 */
public interface Attribution extends Parcelable {
}
