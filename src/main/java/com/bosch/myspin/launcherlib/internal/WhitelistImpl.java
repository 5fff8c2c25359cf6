/*
 * Immutable description of a stored whitelist provider. Two are equal only when name, version code
 * and package all match, and WhitelistStore relies on this to keep each whitelist once.
 */
package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.ProviderInfo;

import java.util.Objects;

/**
 * A whitelist provider that the launcher stored: its name, version and package.
 */
public class WhitelistImpl implements ProviderInfo {
    private final String providerName;
    private final int versionCode;
    private final String packageName;

    public WhitelistImpl(String providerName, int versionCode, String packageName) {
        this.providerName = providerName;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WhitelistImpl)) {
            return false;
        }
        WhitelistImpl that = (WhitelistImpl) other;
        // A new version code of the same provider counts as a different whitelist; version 3 and
        // version 4 of one package are two entries.
        return versionCode == that.versionCode && Objects.equals(providerName, that.providerName)
                && Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(providerName, versionCode, packageName);
    }

    @Override
    public String toString() {
        return "WhitelistImpl{" + providerName + ", " + versionCode + ", " + packageName + "}";
    }
}
