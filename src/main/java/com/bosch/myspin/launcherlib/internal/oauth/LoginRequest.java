package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.AccountProvider;

import unnamed.ProviderConfig;

/**
 * A web app's account at one login provider, as the login manager handles it.
 */
public interface LoginRequest extends AccountProvider {
    String getProviderName();

    String getWebAppId();

    ProviderConfig getProviderConfig();
}
