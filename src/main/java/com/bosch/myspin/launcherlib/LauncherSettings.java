package com.bosch.myspin.launcherlib;

/**
 * Version information of the launcher library.
 */
public interface LauncherSettings {
    String getLauncherLibVersion();

    String getCloudCoreVersion();

    String getCloudConfigurationDisplayName();
}
