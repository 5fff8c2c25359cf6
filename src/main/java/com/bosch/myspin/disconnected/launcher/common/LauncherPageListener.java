package com.bosch.myspin.disconnected.launcher.common;

/**
 * What a main page and its header ask of the main activity: to show other pages.
 */
public interface LauncherPageListener extends Navigator {
}
