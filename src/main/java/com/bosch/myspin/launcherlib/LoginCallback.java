/*
 * Receives the outcome of a login or logout together with the AccountProvider it concerns and an
 * AuthException.
 */
package com.bosch.myspin.launcherlib;

public interface LoginCallback {
    void onLoginResult(AccountProvider accountProvider, AuthException authException);
}
