package com.bosch.myspin.disconnected;

/** Resource ids of the app colours. */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int NOTIFICATION_COLOR = R.color.notification_color;
}
