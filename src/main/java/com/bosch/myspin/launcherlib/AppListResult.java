package com.bosch.myspin.launcherlib;

/**
 * The outcome of {@link AppRepository#loadApps(AppRepository.AppListCallback)}.
 */
public enum AppListResult {
    CHANGES,
    NO_CHANGES,
    ALREADY_RUNNING,
    ERROR,
    DEACTIVATED,
    CURRENT_REGION_NOT_SUPPORTED
}
