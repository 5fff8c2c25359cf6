package com.bosch.myspin.launcherlib.internal.oauth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bosch.myspin.launcherlib.AuthException;
import com.bosch.myspin.launcherlib.AuthException.ErrorCode;
import com.bosch.myspin.launcherlib.LoginCallback;
import com.bosch.myspin.launcherlib.LoginState;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import unnamed.Callback;
import unnamed.CloudClient;
import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.Logger.LogCategory;
import unnamed.ProviderConfig;
import unnamed.RequestUrl;

/**
 * The main purpose of the WebAppLoginManager is to manage the Authorization code grant type.
 * The WebAppLoginManager starts the authorization process, handles the access token retrieval every time it is needed
 * and removes the access tokens on log out.
 */
public class WebAppLoginManager {
    /**
     * The implementation of the auth requests.
     */
    private final AuthHelper authHelper;

    /**
     * The tokenStore that is used for all storage and retrieval of tokens.
     */
    private final TokenStore tokenStore;

    /**
     * The client used to fetch the provider credentials.
     */
    private final CloudClient httpClient;

    /**
     * The set of pending requests for each provider.
     */
    private final Set<RouteService> pendingRequests = new HashSet<>();

    /**
     * Application context.
     */
    private final Context context;

    /**
     * The LogCategory to use.
     */
    private static final LogCategory logCategory = LogCategory.LauncherSDK;

    /**
     * Keeps the given context for token storage and completion intents. The per-call context
     * passed to login is used only to launch the authorization request.
     */
    public WebAppLoginManager(Context context, AuthHelper authHelper, TokenStore tokenStore, CloudClient httpClient) {
        this.context = context;
        this.authHelper = authHelper;
        this.tokenStore = tokenStore;
        this.httpClient = httpClient;
    }

    /**
     * Checks whether the WebApp is already logged in and otherwise starts the authorization process for the given provider.
     *
     * @param context The context of the caller.
     * @param webAppId The ID of the WebApp that is currently running.
     * @param providerConfig The configuration of the provider.
     * @param errbackFunc A lambda expression that is called if the authorization could not be started.
     */
    private void checkAndAuthorize(Context context, String webAppId, ProviderConfig providerConfig, Callback<AuthException> errbackFunc) {
        final String providerName = providerConfig.getProviderName();

        // check if stored token is available
        StoredToken storedToken = null;
        // A storage failure is treated like having no stored token, so authorization still starts.
        try {
            storedToken = tokenStore.loadToken(this.context, webAppId, providerName);
        } catch (StorageException e1) {
            // No problem
        }

        // Any stored token blocks a new login, whatever its expiry time. The caller has to log out
        // or refresh instead.
        if (storedToken != null) {
            final AuthException authException = new AuthException(ErrorCode.AUTHORIZATION_REQUEST_FAILED, "The webApp is already logged into the provider.");
            WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, authException);
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + authException.toString());
            return;
        }

        // stored token not available, start authorization
        Callback<OAuthCredential> onCredentials = credential -> startAuthorizationIntent(providerConfig, webAppId, providerName, context, credential);

        // The first attempt may use cached credentials. Errors go to errbackFunc, which in login
        // also removes the pending entry.
        fetchCredentials(webAppId, providerName, true, onCredentials, errbackFunc);
    }

    /**
     * Starts the authorization process for the given provider.
     *
     * @param providerConfig The configuration for the provider.
     * @param webAppId The ID of the WebApp that is currently running.
     * @param providerName The name of the provider.
     * @param context The context of the caller.
     * @param credential The OAuth credentials for this provider.
     */
    private void startAuthorizationIntent(ProviderConfig providerConfig, String webAppId, String providerName, Context context, OAuthCredential credential) throws Exception {
        // The completion intent is built with the manager's own context, while the request is
        // launched from the caller's context.
        final AuthorizationRequest authService = authHelper.createAuthorizationRequest(providerConfig, credential);
        // Triggered when the authority redirects to the PendingIntent.
        PendingIntent completionIntent = authHelper.createCompletionIntent(this.context, webAppId, providerName, authService);
        authHelper.performAuthorizationRequest(context, authService, completionIntent);
    }

    /**
     * Logs out a WebApp from a provider including invalidating the access and refresh tokens.
     *
     * @param loginRequest The LoginRequest containing the relevant information for the provider, for which the Launcher should log out
     * @param successfulLogout A lambda expression that is called after the logout process has finished successfully.
     * @param errbackFunc A lambda expression that is called if the logout process has failed.
     */
    private void logoutProvider(LoginRequest loginRequest, Runnable successfulLogout, Callback<AuthException> errbackFunc) {
        final String providerName = loginRequest.getProviderName();
        final String webAppId = loginRequest.getWebAppId();

        // Retrieve credentials for the given provider
        try {
            StoredToken accessToken = tokenStore.loadToken(this.context, webAppId, providerName);
            // Without a revocation URL there is nothing to call on the provider side, so the
            // logout is local only and always reported as success.
            if (accessToken != null && loginRequest.getProviderConfig().getRevocationUrl() == null) {
                // Remove stored data
                tokenStore.removeToken(this.context, webAppId, providerName);
                successfulLogout.run();
            } else if (accessToken != null) {
                String idToken = loginRequest.getProviderConfig().getRevocationUrl();
                // parse the revocation URL of the provider
                RequestUrl revocationRequest = idToken != null ? RequestUrl.parse(idToken) : null;
                // Send the logout request to the provider
                if (revocationRequest != null) {
                    // Every callback branch removes the stored token, so a network or server
                    // failure never leaves the WebApp logged in locally. Only the reported result
                    // differs.
                    authHelper.revokeToken(revocationRequest, accessToken.getAccessToken(), new HttpCallback() {
                        @Override
                        public void onFailure(HttpCall call, IOException e) {
                            // Remove stored data to log out independent of network issues
                            tokenStore.removeToken(WebAppLoginManager.this.context, webAppId, providerName);

                            // Reported as LOGOUT_ERROR although the local token is already gone,
                            // so callers should treat the WebApp as logged out.
                            final AuthException logoutExceptionNetwork = new AuthException(ErrorCode.LOGOUT_ERROR, "The logout was successful, but couldn't be completed on the provider side. The provider could not be reached.");
                            WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, logoutExceptionNetwork);
                            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + logoutExceptionNetwork.toString(), e);
                        }

                        @Override
                        public void onResponse(HttpCall call, HttpResponse response) {
                            if (response.isSuccessful()) {
                                // Remove stored data
                                tokenStore.removeToken(WebAppLoginManager.this.context, webAppId, providerName);
                                successfulLogout.run();
                            } else {
                                // Remove stored data to log out independent of network issues
                                tokenStore.removeToken(WebAppLoginManager.this.context, webAppId, providerName);

                                final AuthException logoutExceptionServer =
                                        new AuthException(ErrorCode.LOGOUT_ERROR, "The logout was successful, but couldn't be completed on the provider side. The provider responded with error " + response.code());
                                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, logoutExceptionServer);
                                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + logoutExceptionServer.toString() + ": " + response.code());
                            }
                        }
                    });
                } else {
                    // no usable revocation URL, so just delete the stored tokens
                    tokenStore.removeToken(context, webAppId, providerName);
                    successfulLogout.run();
                }
            } else {
                // The user is NOT logged in -> logout gets rejected
                final AuthException logoutExceptionLoggedOut = new AuthException(ErrorCode.NOT_LOGGED_IN, "The webApp is already logged out.");
                // A missing token makes logout an error rather than a no-op success.
                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, logoutExceptionLoggedOut);
                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + logoutExceptionLoggedOut.toString());
            }
        } catch (StorageException e) {
            // A storage failure while loading is reported as a successful logout.
            successfulLogout.run();
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/Retrieving the stored credentials failed", e);
        }
    }

    /**
     * Refreshes the the access token for the WebApp and the given provider or logs the WebApp out if the refresh fails.
     *
     * @param loginRequest contains the webApp information
     * @param oldToken the storedToken to refresh
     * @param onToken A lambda expression that is called with the new storedToken as the argument if the refresh process was successful.
     * @param errbackFunc A lambda expression that is called if the refresh process has failed.
     */
    private void refreshOrLogout(LoginRequest loginRequest, StoredToken oldToken, Callback<StoredToken> onToken, Callback<AuthException> errbackFunc) {
        // A null or empty refresh token means the session cannot be extended. The WebApp is logged
        // out first, and only then is the error sent.
        String refreshToken = oldToken.getRefreshToken();
        if (refreshToken == null || refreshToken.isEmpty()) {
            Runnable onLogout = () -> {
                final AuthException accessTokenRefreshError =
                        new AuthException(ErrorCode.ACCESS_TOKEN_REFRESH_FAILED, "The access token couldn't be refreshed as the provider doesn't issue a refresh token.  Therefore the webApp had to be logged out, so that it can be logged in again.");
                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenRefreshError);
                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenRefreshError.toString());
            };
            // logoutAndRun runs onLogout whether the logout succeeds or fails.
            logoutAndRun(loginRequest, onLogout);
        } else {
            // The first attempt uses cached credentials. retryOrHandleTokenResponse may repeat it
            // once without the cache.
            refreshAccessToken(loginRequest, oldToken, refreshToken, onToken, errbackFunc, true);
        }
    }

    /**
     * Refreshes the access token for the given provider with the given refresh token.
     *
     * @param useCache true to use cache to get the credentials, otherwise false to fetch the credentials with the webApp
     */
    private void refreshAccessToken(LoginRequest loginRequest, StoredToken token, String refreshToken, Callback<StoredToken> onRefreshToken, Callback<AuthException> errbackFunc, boolean useCache) {
        // handle the response of the refresh request
        AuthorizationService.TokenResponseCallback onTokenResponse = (TokenResponse tokenResponse, AuthorizationException ex) -> {
            // The callback captures useCache, so only the cached attempt can trigger a retry. The
            // uncached one always ends in handleTokenResult, which limits retries to one.
            retryOrHandleTokenResponse(useCache, loginRequest, token, refreshToken, onRefreshToken, errbackFunc, tokenResponse, ex);

        };

        Callback<OAuthCredential> onCredentials = credential -> requestAuthorization(loginRequest, refreshToken, onTokenResponse, credential);

        fetchCredentials(loginRequest.getWebAppId(), loginRequest.getProviderName(), useCache, onCredentials, errbackFunc);
    }

    /**
     * Chooses between a single uncached retry and final handling of a refresh response.
     */
    private void retryOrHandleTokenResponse(boolean useCache, LoginRequest loginRequest, StoredToken token, String refreshToken, Callback onRefreshToken, Callback errbackFunc, TokenResponse tokenResponse, AuthorizationException ex) {
        // If the cache was used and the error is retryable, retry once without cache
        if (ex != null && useCache && WebAppLoginManagerUtils.isRetryableError(ex)) {
            // The retry reuses the same StoredToken and refresh token, so a later success updates
            // that same object.
            refreshAccessToken(loginRequest, token, refreshToken, onRefreshToken, errbackFunc, false);
            Logger.logWarning(logCategory, "MS-LL:WebAppLoginManager/[" + ErrorCode.ACCESS_TOKEN_REFRESH_FAILED + "] Retry without caching", ex);
        } else {
            // If the access token in token is non-empty, an unrecoverable error here logs the
            // WebApp out inside handleTokenResult.
            this.handleTokenResult(tokenResponse, ex, loginRequest, token, onRefreshToken, errbackFunc);
        }
    }

    /**
     * A new refresh request is built on every attempt, so a retry uses the freshly fetched
     * credential.
     */
    private void requestAuthorization(LoginRequest loginRequest, String refreshToken, AuthorizationService.TokenResponseCallback onTokenResponse, OAuthCredential credential) throws Exception {
        // Create refresh request
        TokenRequest request = authHelper.createRefreshRequest(loginRequest.getProviderConfig(), credential, refreshToken);
        authHelper.performTokenRequest(this.context, request, credential, onTokenResponse);
    }

    /**
     * Performs the given token request to get the OAuth 2.0 token.
     *
     * @param useCache true to use cache to get the credentials, otherwise false to fetch the credentials with the webApp
     */
    private void handleAuthorizationResponse(LoginRequest loginRequest, TokenRequest request, Callback<StoredToken> onToken, Callback<AuthException> errbackFunc, boolean useCache) {
        // handle the response of the token request
        AuthorizationService.TokenResponseCallback onTokenResponse = (TokenResponse tokenResponse, AuthorizationException ex) -> {
            // If cache used and exception is not null and retry possible
            if (ex != null && useCache && WebAppLoginManagerUtils.isRetryableError(ex)) {
                // Retry once without cache
                handleAuthorizationResponse(loginRequest, request, onToken, errbackFunc, false);
            } else {
                // A StoredToken with an empty access token marks a first login. On error,
                // handleTokenResult then reports without logging out. On success, it fills this
                // object and stores it.
                this.handleTokenResult(tokenResponse, ex, loginRequest, new StoredToken("", null, 0L), onToken, errbackFunc);
            }
        };

        // Unlike the refresh path, the same token request object is reused on retry, and only the
        // credential changes.
        Callback<OAuthCredential> onCredentials = credential -> {
            performTokenRequest(request, onTokenResponse, credential);
        };

        fetchCredentials(loginRequest.getWebAppId(), loginRequest.getProviderName(), useCache, onCredentials, errbackFunc);
    }

    private void performTokenRequest(TokenRequest request, AuthorizationService.TokenResponseCallback onTokenResponse, OAuthCredential credential) throws Exception {
        authHelper.performTokenRequest(this.context, request, credential, onTokenResponse);
    }

    /**
     * Logs out the user and runs the given runnable. Even if errors occur during the logout.
     *
     * @param loginRequest contains webApp information needed for logout
     * @param runnable The runnable to run after logout.
     */
    private void logoutAndRun(LoginRequest loginRequest, Runnable runnable) {
        // Both logout outcomes run the runnable, and the logout error itself is dropped. The
        // runnable is expected to report its own error.
        Callback<AuthException> onError = obj -> runnable.run();

        logoutProvider(loginRequest, runnable, onError);
    }

    /**
     * Fetches the OAuth credentials for a provider.
     *
     * @param webAppId The ID of the webApp that is currently running.
     * @param providerName The name of the provider that is used.
     * @param useCache true to use cache to get the credentials, otherwise false to fetch the credentials with the webApp
     * @param onCredential A lambda expression that is called with a retrieved OAuthCredential object as the argument.
     * @param errbackFunc A lambda expression that is called if retrieving the OAuthCredential object failed.
     */
    private void fetchCredentials(String webAppId, String providerName, boolean useCache, Callback<OAuthCredential> onCredential, Callback<AuthException> errbackFunc) {
        // Every credential failure is reported as PROVIDER_CREDENTIALS_UNAVAILABLE. The original
        // exception reaches only the log.
        Callback<Exception> handleError = error -> {
            final AuthException authException = new AuthException(ErrorCode.PROVIDER_CREDENTIALS_UNAVAILABLE, "The credentials for the provider are not available.");
            WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, authException);
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + authException.toString(), error);
        };

        // The client's flag is the inverse of useCache. For example, useCache true is sent as
        // false.
        httpClient.getOAuthCredential(webAppId, providerName, !useCache, onCredential, handleError);
    }

    /**
     * Finds the pending request for the given WebApp and provider.
     *
     * @param webAppId The ID of the WebApp related to the Redirect.
     * @param providerName The name of the Provider that handled the Redirect.
     * @return the pending request for the given WebApp and provider, or null if there is none
     */
    private RouteService findRequest(final String webAppId, final String providerName) {
        // The loop does not stop at the first match. With several matching entries, the last one
        // visited wins, and HashSet iteration order is unspecified.
        RouteService loginRequest = null;
        synchronized (pendingRequests) {
            for (final RouteService request : pendingRequests) {
                final LoginRequest req = request.getLoginRequest();
                // Check if the WebApp Ids and the provider names match
                if (Objects.equals(req.getWebAppId(), webAppId) && Objects.equals(req.getProviderName(), providerName)) {
                    loginRequest = request;
                }
            }
        }
        return loginRequest;
    }

    /**
     * Handles the response of the access token request.
     *
     * @param response The response for the token request.
     * @param ex The AuthorizationException containing details about the error.
     * @param loginRequest The request origin.
     * @param accessToken The access token.
     * @param onToken A lambda expression that is called if the access token was retrieved successfully.
     * @param errbackFunc A lambda expression that is called if the access token retrieval failed.
     */
    private void handleTokenResult(TokenResponse response, AuthorizationException ex, LoginRequest loginRequest, StoredToken accessToken, Callback<StoredToken> onToken, Callback<AuthException> errbackFunc) {
        // Success needs a response and no exception. A null response together with a null
        // exception matches no branch, and no callback is called.
        if (response != null && ex == null) {
            final String newAccessToken = authHelper.getAccessToken(response);

            final Long expirationTimestamp = authHelper.getAccessTokenExpirationTime(response);

            String refreshToken = authHelper.getRefreshToken(response);

            // Both an access token and an expiration time are required. A missing refresh token is
            // allowed and keeps the previous one.
            if (newAccessToken == null) {
                final AuthException accessTokenError = new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "No access token received.");
                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenError);
                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenError.toString());
            } else if (expirationTimestamp == null) {
                final AuthException accessTokenError =
                        new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "No access token expiration time received.");
                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenError);
                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenError.toString());
            } else {
                // Mutates the passed StoredToken in place, so the caller's object holds the new
                // values too.
                accessToken.setAccessToken(newAccessToken);
                accessToken.setExpirationTime(expirationTimestamp);
                // When the response carries no refresh token, the old one stays in the object.
                if (refreshToken != null) {
                    accessToken.setRefreshToken(refreshToken);
                }
                try {
                    // The token is stored before the success callback, so the store already holds
                    // it when the callback runs.
                    tokenStore.storeToken(this.context, loginRequest.getWebAppId(), loginRequest.getProviderName(), accessToken);
                    WebAppLoginManagerUtils.invokeSuccessCallback(onToken, accessToken);
                } catch (StorageException storageException) {
                    final AuthException accessTokenSaveError = new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "The AccessToken couldn't be stored.");
                    WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenSaveError);
                    Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenSaveError.toString(), storageException);
                }
            }
        } else if (ex != null) {
            // Send the error to the callback method so receivers can react properly
            if (AuthorizationException.GeneralErrors.NETWORK_ERROR.equals(ex)) {
                // Network errors are reported without logging out, so the stored token remains for
                // a later attempt.
                final AuthException accessTokenNetworkError =
                        new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "The AccessToken couldn't be received due to a Network Error.");
                WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenNetworkError);
                Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenNetworkError.toString() + ": " + ex.toJsonString());
            } else {
                // A non-empty access token means a token existed before (refresh path). It is
                // logged out so the WebApp can log in again, and the error is sent only after
                // logout finishes. The empty token from handleAuthorizationResponse skips this.
                if (!accessToken.getAccessToken().isEmpty()) {
                    // Runnable which is called after the user was logged out
                    final Runnable dispatchAccessTokensError = () -> {
                        final AuthException accessTokenError =
                                new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "The access token couldn't be received because of \"" + ex.error + "\" occurred. Therefore the webApp had to be logged out, so that it can be logged in again.");
                        WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenError);
                        Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenError.toString() + ": " + ex.toJsonString());
                    };

                    // Logs the user out and dispatches the errors
                    logoutAndRun(loginRequest, dispatchAccessTokensError);
                } else {
                    // No access token was stored before
                    final AuthException accessTokenError =
                            new AuthException(ErrorCode.ACCESS_TOKEN_RESPONSE_FAILED, "The access token couldn't be received because of \"" + ex.error + "\" occurred.");
                    WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenError);
                    Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenError.toString() + ": " + ex.toJsonString());
                }
            }
        }
    }

    /**
     * Handles the response of the authorization request.
     *
     * @param routeService containing the login request.
     * @param response The response for the authorization request.
     * @param ex The AuthorizationException containing details about the error.
     */
    private void handleAuthorizationResult(RouteService routeService, AuthorizationResponse response, AuthorizationException ex) {
        // Neither branch runs without a loginCallback.
        final LoginCallback loginCallback = routeService.getLoginCallback();
        final LoginRequest loginRequest = routeService.getLoginRequest();

        // Token request needs to be done
        if (response != null && ex == null && loginCallback != null) {
            // Exchanges the authorization response for tokens. Both outcomes remove the pending
            // entry before calling loginCallback.
            TokenRequest request = authHelper.createTokenExchangeRequest(response);
            Callback<StoredToken> onToken = loginToken -> completeWithToken(routeService, loginCallback, loginRequest, loginToken);

            Callback<AuthException> errbackFunc = loginException -> completeWithError(routeService, loginCallback, loginRequest, loginException);

            // Do the actual token request (i.e. exchanging the code token)
            handleAuthorizationResponse(loginRequest, request, onToken, errbackFunc, true);
        } else if (ex != null && loginCallback != null) {
            AuthException accessTokenException;
            // One specific error code maps to AUTHORIZATION_REQUEST_WAS_CANCELED_BY_USER, and no
            // credential flush is done for it.
            if (ex.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
                accessTokenException = new AuthException(ErrorCode.AUTHORIZATION_REQUEST_WAS_CANCELED_BY_USER, "The Request was canceled by the user");
            } else {
                // If the error is retryable, credential caches must be cleared before the next retry
                if (WebAppLoginManagerUtils.isRetryableError(ex)) {
                    // Flush the cached credentials
                    Callback<AuthException> onError = ignored -> {
                        // Cache could not be cleared. This could cause an issue
                    };
                    Callback<OAuthCredential> onCredential = ignored -> {
                        // Ignore the response and ensure that the cache is cleared
                    };
                    // A fetch with useCache false is issued only for its effect on the client's
                    // cache. Its result and errors are ignored, and nothing waits for it.
                    fetchCredentials(loginRequest.getWebAppId(), loginRequest.getProviderConfig().getProviderName(), false, onCredential, onError);
                }
                accessTokenException =
                        new AuthException(ErrorCode.AUTHORIZATION_REQUEST_FAILED, "The authorization request failed because of: \"" + ex.error + "\" occurred.");
            }
            // The entry is removed before the callback, so the caller can start a new login from
            // inside it.
            synchronized (pendingRequests) {
                pendingRequests.remove(routeService);
            }
            loginCallback.onLoginResult(loginRequest, accessTokenException);
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenException.toString() + ": " + ex.toJsonString());
        }
    }

    /**
     * Checks whether a new request may be started.
     *
     * @param loginRequest to check if a request is already pending
     * @param loginCallback The callback that is called if a request is already pending
     * @return false if a request with the same webApp and provider is already pending, otherwise true
     */
    private boolean canStartRequest(LoginRequest loginRequest, LoginCallback loginCallback) {
        // Routes the ALREADY_IN_PROGRESS error straight to the caller's loginCallback.
        Callback<AuthException> errbackFunc = authException -> loginCallback.onLoginResult(loginRequest, authException);
        return checkNotInProgress(loginRequest, errbackFunc);
    }

    /**
     * Checks that no request with the same webApp and provider is active.
     *
     * @param loginRequest to check if a request is already pending
     * @param errbackFunc A lambda expression that is called if there is already a request with the same webApp and provider
     * @return false if a request with the same webApp and provider is already pending, otherwise true.
     */
    private boolean checkNotInProgress(LoginRequest loginRequest, Callback<AuthException> errbackFunc) {
        // Callers hold the pendingRequests lock across this check and the following add, so two
        // requests for the same WebApp and provider cannot both pass. The probe carries no
        // callback, so it matches stored entries only if RouteService equality ignores the
        // callback.
        final RouteService routeService = new RouteService(loginRequest);
        if (pendingRequests.contains(routeService)) {
            final AuthException alreadyInProgressError = new AuthException(ErrorCode.ALREADY_IN_PROGRESS, "A request for this provider is already in progress.");
            WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, alreadyInProgressError);
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + alreadyInProgressError.toString());
            return false;
        }
        return true;
    }

    /**
     * The token is not passed on. Success is signalled by a null exception.
     */
    private void completeWithToken(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, StoredToken ignored) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, null);
    }

    private void completeWithError(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, AuthException loginException) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, loginException);
    }

    private void completeFailure(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, AuthException loginException) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, loginException);
    }

    public void handleAuthorizationIntent(Intent intent) {
        RouteService loginRequest = null;
        if (intent != null) {
            // Only intents with the expected action are handled. All others are ignored without
            // logging.
            final String action = intent.getAction();

            // Do nothing, if the intent does not come from the WebAppLoginManager
            if (action == null || !action.equals("com.bosch.myspin.launcherapp.HANDLE_AUTHORIZATION_RESPONSE")) {
                return;
            }

            // Get the pending authorization request for the given WebApp Id and the provider name
            final Bundle response = intent.getExtras();
            if (response != null) {
                // The webAppId and providerName extras identify the pending request. If either is
                // missing, the intent is only logged as unmatched.
                final String responseId = response.getString("webAppId");
                final String responseProviderName = response.getString("providerName");
                if (responseId != null && responseProviderName != null) {
                    loginRequest = findRequest(responseId, responseProviderName);
                }
            }

            // The response and exception are read even when no pending request matches.
            final AuthorizationResponse responseIntent = this.authHelper.getAuthorizationResponse(intent);
            final AuthorizationException exception = this.authHelper.getAuthorizationException(intent);

            if (loginRequest != null) {
                handleAuthorizationResult(loginRequest, responseIntent, exception);
            } else {
                Logger.logWarning(logCategory, "MS-LL:WebAppLoginManager/" + "[" + ErrorCode.AUTHORIZATION_REQUEST_FAILED + "]" + "  AuthorizationRequest couldn't be found.");
            }
        }
    }

    /**
     * A null exception tells the caller that the logout succeeded.
     */
    private void removeAndFinishLogout(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest) {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, null);
    }

    private void removeAndFailLogout(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, AuthException errorBack) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, errorBack);
    }

    void login(LoginRequest loginRequest, Context context, LoginCallback loginCallback) {
        final RouteService routeService = new RouteService(loginRequest, loginCallback);
        Logger.logInfo(logCategory, "MS-LL:WebAppLoginManager/" + "login() for " + loginRequest.getProviderName() + " (" + loginRequest.getWebAppId() + ")");
        // Check and add happen under one lock, so concurrent logins for the same WebApp and
        // provider cannot both start.
        synchronized (pendingRequests) {
            // Check whether there are no ongoing authorization requests for the same webApp and the
            // same provider
            if (canStartRequest(loginRequest, loginCallback)) {
                // Remember the new login request
                pendingRequests.add(routeService);
                // Any failure before the redirect removes the pending entry. Success and later
                // failures are handled in handleAuthorizationResult once the redirect intent
                // arrives.
                Callback<AuthException> errbackFunc = loginException -> completeFailure(routeService, loginCallback, loginRequest, loginException);
                // The entry stays pending until handleAuthorizationIntent delivers the redirect.
                checkAndAuthorize(context, loginRequest.getWebAppId(), loginRequest.getProviderConfig(), errbackFunc);
            }
        }
    }

    /**
     * A logout also occupies the pending slot, so login or refresh for the same pair is rejected
     * as ALREADY_IN_PROGRESS while it runs.
     */
    void logout(LoginRequest loginRequest, LoginCallback loginCallback) {
        final RouteService routeService = new RouteService(loginRequest);
        Logger.logInfo(logCategory, "MS-LL:WebAppLoginManager/" + "logout() for " + loginRequest.getProviderName() + " (" + loginRequest.getWebAppId() + ")");
        synchronized (pendingRequests) {
            // Check whether there are no ongoing authorization requests for the same webApp and the
            // same provider
            if (canStartRequest(loginRequest, loginCallback)) {
                // Remember the new login request
                pendingRequests.add(routeService);

                // Both outcomes remove the pending entry before calling loginCallback.
                Runnable onSuccessfulLogout = () -> removeAndFinishLogout(routeService, loginCallback, loginRequest);

                Callback<AuthException> onError = exception -> removeAndFailLogout(routeService, loginCallback, loginRequest, exception);
                // Do the actual logout
                logoutProvider(loginRequest, onSuccessfulLogout, onError);
            }
        }
    }

    void refreshLoginState(LoginRequest loginRequest, LoginCallback loginCallback) {
        final RouteService routeService = new RouteService(loginRequest);
        Logger.logInfo(logCategory, "MS-LL:WebAppLoginManager/" + "refreshLoginState() for " + loginRequest.getProviderName() + " (" + loginRequest.getWebAppId() + ")");
        synchronized (pendingRequests) {
            // Check whether there are no ongoing authorization requests for the same webApp and the
            // same provider
            if (canStartRequest(loginRequest, loginCallback)) {
                // Remember the new login request
                pendingRequests.add(routeService);
                final String webAppId = loginRequest.getWebAppId();
                final String providerName = loginRequest.getProviderName();

                Callback<StoredToken> onFinished = token -> removeRequestAndSucceed(routeService, loginCallback, loginRequest, token);
                Callback<AuthException> errbackFunc = loginException -> removeRequestAndFail(routeService, loginCallback, loginRequest, loginException);

                // check if stored token is available
                StoredToken storedToken = null;
                try {
                    storedToken = tokenStore.loadToken(this.context, webAppId, providerName);
                    // Having no stored token is reported as success, meaning the WebApp is logged
                    // out.
                    if (storedToken != null) {
                        refreshOrLogout(loginRequest, storedToken, onFinished, errbackFunc);
                    } else {
                        // no stored token available -> user logged out
                        synchronized (pendingRequests) {
                            pendingRequests.remove(routeService);
                        }
                        loginCallback.onLoginResult(loginRequest, null);
                    }
                } catch (StorageException e) {
                    // errbackFunc removes the pending entry before reporting
                    // ACCESS_TOKEN_REFRESH_FAILED.
                    final AuthException accessTokenRefreshError =
                            new AuthException(ErrorCode.ACCESS_TOKEN_REFRESH_FAILED, "The stored refreshToken couldn't be retrieved. Therefore the webApp was loggedout to be able to login again.");
                    WebAppLoginManagerUtils.invokeErrorCallback(errbackFunc, accessTokenRefreshError);
                    Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + accessTokenRefreshError.toString(), e);
                }
            }
        }
    }

    /**
     * The refreshed token is not passed on. Success is signalled by a null exception.
     */
    private void removeRequestAndSucceed(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, StoredToken ignored) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, null);
    }

    private void removeRequestAndFail(RouteService routeService, LoginCallback loginCallback, LoginRequest loginRequest, AuthException loginException) throws Exception {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(routeService);
        }
        loginCallback.onLoginResult(loginRequest, loginException);
    }

    /**
     * A storage failure is logged and treated as logged out.
     */
    LoginState getLoginState(String webAppId, String providerName) {
        StoredToken storedTokenFinal = null;
        try {
            storedTokenFinal = tokenStore.loadToken(this.context, webAppId, providerName);
        } catch (StorageException e) {
            Logger.logError(logCategory, "MS-LL:WebAppLoginManager/" + "Retrieving the stored credentials failed.", e);
        }

        // A token expiring within the next minute counts as EXPIRED, not LOGGEDIN.
        if (storedTokenFinal != null && WebAppLoginManagerUtils.isTokenExpiringSoon(storedTokenFinal)) {
            return LoginState.EXPIRED;
        } else if (storedTokenFinal != null) {
            return LoginState.LOGGEDIN;
        } else {
            return LoginState.LOGGEDOUT;
        }
    }
}
