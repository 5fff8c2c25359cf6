package com.bosch.myspin.disconnected;

/** Resource ids of the dimensions of the connectivity page. */
public final class ResourceDimens {

    private ResourceDimens() {
    }

    public static final int titleMarginStart = R.dimen.title_margin_start;
}
