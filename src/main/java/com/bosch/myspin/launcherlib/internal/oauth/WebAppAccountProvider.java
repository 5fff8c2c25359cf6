/*
 * Links one web app's account at one login provider to the login manager. At construction it
 * copies the CloudAccount's provider name, URLs and scope into a ProviderConfig. It then forwards
 * login, logout, listener registration and state queries to the shared WebAppLoginManager, passing
 * itself as the request. Equality uses only the web app id and provider name, the same pair
 * RouteService compares, so two instances built for the same pair are equal whatever their URLs or
 * manager.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import android.content.Context;

import com.bosch.myspin.launcherlib.LoginCallback;
import com.bosch.myspin.launcherlib.LoginState;

import java.util.Objects;

import unnamed.CloudAccount;
import unnamed.ProviderConfig;

/**
 * A web app's account at one login provider; login, logout and the login state go through the
 * login manager.
 */
public class WebAppAccountProvider implements LoginRequest {
    private final String webAppId;
    private final ProviderConfig providerConfig;
    private final WebAppLoginManager loginManager;

    public WebAppAccountProvider(String webAppId, CloudAccount account, WebAppLoginManager loginManager) {
        this.webAppId = webAppId;
        // The config is built once from the account's values at construction.
        this.providerConfig = new ProviderConfig(account.getProviderName(), account.getAuthUrl(),
                account.getTokenUrl(), account.getRevocationUrl(), account.getScope());
        this.loginManager = loginManager;
    }

    @Override
    public String getProviderName() {
        return providerConfig.getProviderName();
    }

    @Override
    public String getWebAppId() {
        return webAppId;
    }

    @Override
    public ProviderConfig getProviderConfig() {
        return providerConfig;
    }

    @Override
    public void login(Context context, LoginCallback loginCallback) {
        loginManager.login(this, context, loginCallback);
    }

    @Override
    public void logout(LoginCallback loginCallback) {
        loginManager.logout(this, loginCallback);
    }

    /**
     * Refreshes the login state; the callback hears the result.
     */
    @Override
    public void addLoginListener(LoginCallback loginCallback) {
        // Nothing is registered here; the callback is only passed to refreshLoginState together
        // with this provider.
        loginManager.refreshLoginState(this, loginCallback);
    }

    @Override
    public LoginState getLoginState() {
        // The state is looked up by web app id and provider name, so any instance for the same
        // pair sees the same state.
        return loginManager.getLoginState(webAppId, getProviderName());
    }

    @Override
    public String getUserId() {
        // Always null for these accounts.
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WebAppAccountProvider)) {
            return false;
        }
        WebAppAccountProvider that = (WebAppAccountProvider) other;
        // The provider name comes from the config; URLs, scope and the login manager play no part
        // in equality.
        return Objects.equals(webAppId, that.webAppId) && Objects.equals(getProviderName(), that.getProviderName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(webAppId, getProviderName());
    }
}
