/*
 * Static helpers used by the login manager. They deliver results to callbacks without letting an
 * exception from a callback escape, pick which AppAuth errors earn one retry with freshly fetched
 * credentials, and tell whether a stored token is close to expiring.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.AuthException;

import net.openid.appauth.AuthorizationException;

import unnamed.Callback;
import unnamed.Logger;
import unnamed.Logger.LogCategory;

class WebAppLoginManagerUtils {
    /**
     * The LogCategory to use.
     */
    private static final LogCategory logCategory = LogCategory.LauncherSDK;

    /**
     * Any exception thrown by the callback is logged and dropped, so the caller's flow carries on.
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
     * Errors are matched by numeric code alone. When this is true, the manager retries once with
     * the credential cache bypassed.
     */
    static boolean isRetryableError(AuthorizationException ex) {
        return ex.code == AuthorizationException.TokenRequestErrors.INVALID_REQUEST.code ||
                ex.code == AuthorizationException.TokenRequestErrors.INVALID_CLIENT.code ||
                ex.code == AuthorizationException.TokenRequestErrors.INVALID_SCOPE.code ||
                ex.code == AuthorizationException.TokenRequestErrors.UNAUTHORIZED_CLIENT.code ||
                ex.code == AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.code ||
                ex.code == AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.code ||
                ex.code == AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code ||
                ex.code == AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.code;
    }

    static boolean isTokenExpiringSoon(StoredToken storedToken) {
        // The expiration time is compared as epoch milliseconds against now plus one minute; a
        // token expiring 30000 ms from now counts as expiring soon.
        return storedToken.getExpirationTime() < (System.currentTimeMillis() + 1000 * 60);
    }
}
