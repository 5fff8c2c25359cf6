package com.bosch.myspin.disconnected;

/** Resource ids of the layouts of the connectivity page. */
public final class ResourceLayouts {

    private ResourceLayouts() {
    }

    public static final int fragmentConnectivity = R.layout.fragment_connectivity;
}
