/*
 * Turns a StoredToken into a JSON string with the keys access, refresh and expires, and keeps it
 * in SecureStorage under a key made from the web app id and provider name; loading parses the
 * string back. JSON and storage failures while reading or writing become StorageException, so
 * callers handle one checked type.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SecureStorage;
import unnamed.SecureStorageException;

/**
 * Keeps the web apps' tokens encrypted in the {@link SecureStorage}, one entry per web app and
 * login provider.
 */
public class TokenStore {
    private static final String PREFIX = "com.bosch.myspin.launcherlib.TOKEN.";

    public TokenStore(Context context) {
    }

    /**
     * Joins the two ids with a slash after PREFIX; for example, web app "a" and provider "b" give
     * PREFIX followed by "a/b".
     */
    private static String key(String webAppId, String provider) {
        return PREFIX + webAppId + "/" + provider;
    }

    /**
     * @return the stored token, or null when there is none
     */
    public StoredToken loadToken(Context context, String webAppId, String provider) throws StorageException {
        try {
            String stored = SecureStorage.getSecureString(context, key(webAppId, provider));
            // A missing entry is not an error and gives null, while an unreadable entry throws.
            if (stored == null) {
                return null;
            }
            JSONObject json = new JSONObject(stored);
            // access and expires are required, so an entry that lacks either throws JSONException,
            // which becomes StorageException; refresh may be absent and then reads as null.
            return new StoredToken(json.getString("access"), json.optString("refresh", null), json.getLong("expires"));
        } catch (JSONException | SecureStorageException e) {
            throw new StorageException("The stored token can't be read", e);
        }
    }

    public void storeToken(Context context, String webAppId, String provider, StoredToken token) throws StorageException {
        try {
            // A null refresh token makes put drop the refresh key, which loadToken then reads back
            // as null.
            JSONObject json = new JSONObject().put("access", token.getAccessToken())
                    .put("refresh", token.getRefreshToken()).put("expires", token.getExpirationTime());
            SecureStorage.putSecureString(context, key(webAppId, provider), json.toString());
        } catch (JSONException | SecureStorageException e) {
            throw new StorageException("The token can't be stored", e);
        }
    }

    public void removeToken(Context context, String webAppId, String provider) {
        SecureStorage.remove2(context, key(webAppId, provider));
    }
}
