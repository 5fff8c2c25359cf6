package com.bosch.myspin.launcherlib;

/**
 * Options handed to {@link LauncherApi#applyOptions(LauncherOptions)}.
 */
public interface LauncherOptions {
}
