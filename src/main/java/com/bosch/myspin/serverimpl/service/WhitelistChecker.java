package com.bosch.myspin.serverimpl.service;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import unnamed.PackageInfo;
import unnamed.AppId;

/**
 * Checks apps and clients against the whitelist.
 */
public interface WhitelistChecker {

    /**
     * Tries to find an App from the whitelist based on the given package ID.
     * @param packageID Package ID of the App you are searching for.
     * @return {@link WhitelistApp} instance if found or null.
     */
    public WhitelistApp findWhitelistApp(final String packageID);

    /**
     * Checks if the given client is whitelisted.
     * @param clientApp {@link AppId} of the client to check
     * @return true if the client is whitelisted
     */
    public boolean isClientWhitelisted(AppId clientApp);

    /**
     * @param whitelistApp Application to check against whitelist
     * @return true if the given app is whitelisted, false otherwise
     */
    boolean isAppWhitelisted(PackageInfo whitelistApp);
}
