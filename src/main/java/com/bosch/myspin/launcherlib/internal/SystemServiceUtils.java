package com.bosch.myspin.launcherlib.internal;

import android.content.Context;

/**
 * The system services the MySpinService needs to show the app over the lock screen.
 */
final class SystemServiceUtils {

    private SystemServiceUtils() {
    }

    static String[] getSystemServices() {
        return new String[] {Context.KEYGUARD_SERVICE, Context.POWER_SERVICE};
    }
}
