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
     * Checks whether the given client is not the one currently in front on the head unit.
     * @param clientApp {@link AppId} of the client to check
     * @return true if the client is not the current client
     */
    public boolean isNotCurrentClient(AppId clientApp);

    /**
     * @param whitelistApp Application to check against whitelist
     * @return true if the given app may exchange OEM data with the head unit, false otherwise
     */
    boolean isAppOemDataAuthorized(PackageInfo whitelistApp);
}
