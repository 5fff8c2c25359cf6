/*
 * Paints both system bars of an activity in one colour taken from a colour resource.
 */
package com.bosch.myspin.disconnected.common;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/**
 * Colours an activity's system bars.
 */
public final class ActivityStyler {

    private ActivityStyler() {
    }

    public static void applyColor(Activity activity, int colorRes) {
        // Resolves the resource to a colour value once, so the status bar and the navigation bar
        // get the same one.
        int color = ContextCompat.getColor(activity, colorRes);
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }
}
