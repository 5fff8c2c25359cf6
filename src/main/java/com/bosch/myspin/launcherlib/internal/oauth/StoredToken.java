/*
 * A changeable holder for an access token, an optional refresh token and the access token's
 * expiry; TokenStore builds one when it reads an entry and writes out its three fields when it
 * stores one.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

/**
 * The tokens of one web app at one login provider, with the access token's expiry (epoch ms).
 */
public class StoredToken {
    private String accessToken;
    private String refreshToken;
    private long expirationTime;

    public StoredToken(String accessToken, String refreshToken, long expirationTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTime = expirationTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Takes a boxed Long that is unboxed when assigned, so passing null throws
     * NullPointerException.
     */
    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
