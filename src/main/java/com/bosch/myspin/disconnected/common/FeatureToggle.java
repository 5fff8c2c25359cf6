package com.bosch.myspin.disconnected.common;

import com.bosch.myspin.disconnected.MySpinApplication;
import com.bosch.myspin.disconnected.R;

/**
 * Whether this build shows the features that are switched on per build (the resource
 * feature_toggle_enabled).
 */
public final class FeatureToggle {

    private FeatureToggle() {
    }

    public static boolean isEnabled() {
        return MySpinApplication.getAppContext() != null
                && MySpinApplication.getAppContext().getResources().getBoolean(R.bool.feature_toggle_enabled);
    }
}
