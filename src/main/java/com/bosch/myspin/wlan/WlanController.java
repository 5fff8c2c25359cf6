package com.bosch.myspin.wlan;

import android.content.Context;

/**
 * Tells the Wi-Fi connection to the car whether the app's screens are in the background.
 */
public final class WlanController {

    private static volatile boolean appInBackground = true;

    private WlanController() {
    }

    public static void setAppInBackground(Context context, boolean inBackground) {
        appInBackground = inBackground;
        WlanService.onAppInBackground(inBackground);
    }

    public static boolean isAppInBackground() {
        return appInBackground;
    }
}
