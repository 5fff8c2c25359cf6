/*
 * Wraps the AppAuth authorization-code flow. createAuthorizationRequest and createCompletionIntent
 * build the browser request and the intent that returns its result to the launcher activity;
 * performAuthorizationRequest starts it. getAuthorizationResponse or getAuthorizationException
 * then reads the returned intent, and createTokenExchangeRequest with performTokenRequest trades
 * the code for tokens. createRefreshRequest goes through the same performTokenRequest later. The
 * instance methods keep no state between calls.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import unnamed.HttpCallback;
import unnamed.ProviderConfig;
import unnamed.RequestUrl;

/**
 * The OAuth authorization-code grant over AppAuth: the requests, their completion intent back to
 * the launcher, and reading the results.
 */
public class AuthHelper {

    /**
     * Only the authorization and token endpoints come from the provider config; no other endpoints
     * are set.
     */
    private static AuthorizationServiceConfiguration configuration(ProviderConfig providerConfig) {
        return new AuthorizationServiceConfiguration(Uri.parse(providerConfig.getAuthUrl()),
                Uri.parse(providerConfig.getTokenUrl()));
    }

    AuthorizationRequest createAuthorizationRequest(ProviderConfig providerConfig, OAuthCredential credential) {
        // The credential's API key serves as the OAuth client id, and the redirect URI comes from
        // the credential.
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(configuration(providerConfig),
                credential.getApiKey(), ResponseTypeValues.CODE, Uri.parse(credential.getRedirectUrl()));
        // The scope is sent only when the provider defines one.
        if (providerConfig.getScope() != null) {
            builder.setScope(providerConfig.getScope());
        }
        return builder.build();
    }

    /**
     * The launcher activity gets the authorization's result with the web app and provider.
     */
    PendingIntent createCompletionIntent(Context context, String webAppId, String providerName,
                                         AuthorizationRequest request) {
        // The intent is restricted to the launcher's own package and carries the web app and
        // provider, so the response can be matched to the login that started it.
        Intent intent = new Intent("com.bosch.myspin.launcherapp.HANDLE_AUTHORIZATION_RESPONSE")
                .setPackage(context.getPackageName())
                .putExtra("webAppId", webAppId)
                .putExtra("providerName", providerName);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must declare its mutability; it is made mutable so the
        // authorization result can be added to it when it is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // The request code is the hash of webAppId joined with providerName, so "app1" and
        // "google" give "app1google".hashCode(). Different pairs usually get separate
        // PendingIntents, while FLAG_UPDATE_CURRENT refreshes the extras of an existing one for
        // the same pair.
        return PendingIntent.getActivity(context, (webAppId + providerName).hashCode(), intent, flags);
    }

    /**
     * A cancelled authorization goes to the completion intent too, where the login manager reports
     * it as cancelled by the user.
     */
    void performAuthorizationRequest(Context context, AuthorizationRequest request, PendingIntent completionIntent) {
        // The same intent serves as the completion and the cancel target, so one handler gets both
        // outcomes.
        new AuthorizationService(context).performAuthorizationRequest(request, completionIntent, completionIntent);
    }

    void revokeToken(RequestUrl revocationUrl, String accessToken, HttpCallback callback) {
        // Sends a form-style body, with Uri.encode escaping the token's reserved characters.
        revocationUrl.post("token=" + Uri.encode(accessToken), callback);
    }

    TokenRequest createRefreshRequest(ProviderConfig providerConfig, OAuthCredential credential, String refreshToken) {
        // A refresh_token grant for the same client id; the client secret is added later by
        // performTokenRequest.
        return new TokenRequest.Builder(configuration(providerConfig), credential.getApiKey())
                .setGrantType(GrantTypeValues.REFRESH_TOKEN)
                .setRefreshToken(refreshToken)
                .build();
    }

    void performTokenRequest(Context context, TokenRequest request, OAuthCredential credential,
                             AuthorizationService.TokenResponseCallback callback) {
        // A dedicated service is kept until the response arrives, then disposed in the callback
        // before the result is forwarded.
        final AuthorizationService service = new AuthorizationService(context);
        service.performTokenRequest(request,
                new ClientSecretBasic(credential.getApiSecret()), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
                        service.dispose();
                        callback.onTokenRequestCompleted(response, ex);
                    }
                });
    }

    TokenRequest createTokenExchangeRequest(AuthorizationResponse response) {
        // The exchange request is derived from the response, which carries the authorization code
        // and the original request.
        return response.createTokenExchangeRequest();
    }

    String getAccessToken(TokenResponse response) {
        return response.accessToken;
    }

    Long getAccessTokenExpirationTime(TokenResponse response) {
        // A boxed Long, null when the token response gives no expiry.
        return response.accessTokenExpirationTime;
    }

    String getRefreshToken(TokenResponse response) {
        return response.refreshToken;
    }

    AuthorizationResponse getAuthorizationResponse(Intent intent) {
        // Null when the intent carries no authorization response.
        return AuthorizationResponse.fromIntent(intent);
    }

    AuthorizationException getAuthorizationException(Intent intent) {
        // Null when the intent carries no authorization error.
        return AuthorizationException.fromIntent(intent);
    }
}
