package com.bosch.myspin.disconnected;

/** Resource ids of the app layouts. */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int i = R.layout.wlan_connection;
}
