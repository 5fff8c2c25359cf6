package com.bosch.myspin.disconnected;

/** Resource ids of the launcher drawables. */
public final class Drawables {

    private Drawables() {
    }

    public static final int ic_apps = R.drawable.ic_apps;
    public static final int notificationIcon = R.drawable.ic_home_notification;
}
