package com.bosch.myspin.launcherlib;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the launcher library. */
public final class ResourceIds2 {

    private ResourceIds2() {
    }

    /** Accessories whose broadcasts the connection detector accepts. */
    public static final int detectorConfig = R.xml.detector_config;
}
