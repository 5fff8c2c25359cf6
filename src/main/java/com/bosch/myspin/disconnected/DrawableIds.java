package com.bosch.myspin.disconnected;

/** Resource ids of the app drawables (notification and WLAN action icons). */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int NOTIFICATION_ICON = R.drawable.ic_app_notification;
    public static final int NOTIFICATION_RELEASE_ICON = R.drawable.ic_app_notification_release;
    public static final int l = R.drawable.ic_wlan_bluetooth;
    public static final int m = R.drawable.ic_wlan_location;
    public static final int n = R.drawable.ic_wlan_overlay;
    public static final int o = R.drawable.ic_wlan_off;
}
