package com.bosch.myspin.launcherlib;

import android.os.Parcelable;

/**
 * A region of the cloud configuration; it decides which apps the launcher offers.
 */
public interface Region extends Parcelable {
}
