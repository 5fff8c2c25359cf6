/*
 * Identifies a provider app by its display name, version code and package name.
 */
package com.bosch.myspin.launcherlib;

public interface ProviderInfo {
    String getProviderName();
    int getVersionCode();
    String getPackageName();
}
