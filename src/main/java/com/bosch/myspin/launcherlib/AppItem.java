package com.bosch.myspin.launcherlib;

/**
 * An installed app the launcher offers, such as a car keyboard.
 */
public interface AppItem {
    String getPackageName();
}
