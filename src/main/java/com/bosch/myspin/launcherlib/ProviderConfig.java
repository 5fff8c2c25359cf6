/*
 * Passes the base, authorization and token URLs and a package name up to ProviderConfigBase and
 * adds only a public constructor; AppDescriptor.getConfig returns one per app.
 */
package com.bosch.myspin.launcherlib;

import unnamed.ProviderConfigBase;

public class ProviderConfig extends ProviderConfigBase {

    public ProviderConfig(String baseUrl,
                          String authUrl,
                          String tokenUrl,
                          String packageName) {
        super(baseUrl, authUrl, tokenUrl, packageName);
    }
}
