package com.bosch.myspin.disconnected.launcher.mainmenu.apps.vehiclelayout;

/**
 * Hears whether the vehicle picture is in front, that is, the apps list is scrolled to its top.
 */
public interface VehicleLayoutListener {

    void onVisibilityChanged(boolean foreground);
}
