package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.AuthException;

import unnamed.Callback;
import unnamed.Logger;
import unnamed.Logger.LogCategory;

/**
 * Shared helpers for invoking callbacks and classifying token errors.
 */
class WebAppLoginManagerUtils {
    /**
     * The LogCategory to use.
     */
    private static final LogCategory logCategory = LogCategory.LauncherSDK;

    /**
     * Exceptions thrown by the callback are logged and swallowed, so they never reach the token or
     * HTTP callback code that invoked it.
     */
    static void invokeErrorCallback(Callback<AuthException> errbackFunc, AuthException loginException) {
        try {
            errbackFunc.invoke(loginException);
        } catch (Exception e) {
            Logger.logError(logCategory, "MS-LL:WebAppLoginManagerUtils/" + "Callback couldn't be invoked", e);
        }
    }

    static void invokeSuccessCallback(Callback<StoredToken> onToken, StoredToken storedToken) {
        try {
            onToken.invoke(storedToken);
        } catch (Exception e) {
            Logger.logError(logCategory, "MS-LL:WebAppLoginManagerUtils/" + "Callback couldn't be invoked", e);
        }
    }

    /**
     * Errors for which one retry with uncached credentials is attempted, matched by their b field.
     */
    static boolean isRetryableError(net.openid.appauth.d ex) {
        return ex.b == net.openid.appauth.d.c.a.b ||
                ex.b == net.openid.appauth.d.c.b.b ||
                ex.b == net.openid.appauth.d.c.f.b ||
                ex.b == net.openid.appauth.d.c.d_3.b ||
                ex.b == net.openid.appauth.d.a.a.b ||
                ex.b == net.openid.appauth.d.a.b.b ||
                ex.b == net.openid.appauth.d.a.c.b ||
                ex.b == net.openid.appauth.d.a.e.b;
    }

    /**
     * Expiration times are epoch milliseconds, and 1000 * 60 is one minute. For example,
     * expiration 100000 with now 50000 gives 100000 < 110000, so the token is expiring soon.
     */
    static boolean isTokenExpiringSoon(StoredToken storedToken) {
        return storedToken.getExpirationTime() < (System.currentTimeMillis() + 1000 * 60);
    }
}
