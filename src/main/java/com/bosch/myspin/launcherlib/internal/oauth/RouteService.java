package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.LoginCallback;

import java.util.Objects;

/**
 * A login, logout or refresh in progress. Two are equal when they are for the same web app and
 * login provider, whatever their callbacks.
 */
class RouteService {
    private final LoginRequest loginRequest;
    private final LoginCallback loginCallback;

    RouteService(LoginRequest loginRequest) {
        this(loginRequest, null);
    }

    RouteService(LoginRequest loginRequest, LoginCallback loginCallback) {
        this.loginRequest = loginRequest;
        this.loginCallback = loginCallback;
    }

    LoginRequest getLoginRequest() {
        return loginRequest;
    }

    LoginCallback getLoginCallback() {
        return loginCallback;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RouteService)) {
            return false;
        }
        LoginRequest that = ((RouteService) other).loginRequest;
        return Objects.equals(loginRequest.getWebAppId(), that.getWebAppId())
                && Objects.equals(loginRequest.getProviderName(), that.getProviderName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginRequest.getWebAppId(), loginRequest.getProviderName());
    }
}
