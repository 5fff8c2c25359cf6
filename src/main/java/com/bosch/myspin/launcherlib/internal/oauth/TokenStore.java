package com.bosch.myspin.launcherlib.internal.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the web apps' tokens in the app's private preferences, one entry per web app and login
 * provider.
 */
public class TokenStore {
    private static final String PREFS = "com.bosch.myspin.launcherlib.TOKENS";

    public TokenStore(Context context) {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String webAppId, String provider) {
        return webAppId + "/" + provider;
    }

    /**
     * @return the stored token, or null when there is none
     */
    public StoredToken loadToken(Context context, String webAppId, String provider) throws StorageException {
        String stored = preferences(context).getString(key(webAppId, provider), null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            return new StoredToken(json.getString("access"), json.optString("refresh", null), json.getLong("expires"));
        } catch (JSONException e) {
            throw new StorageException("The stored token can't be read", e);
        }
    }

    public void storeToken(Context context, String webAppId, String provider, StoredToken token) throws StorageException {
        try {
            JSONObject json = new JSONObject().put("access", token.getAccessToken())
                    .put("refresh", token.getRefreshToken()).put("expires", token.getExpirationTime());
            preferences(context).edit().putString(key(webAppId, provider), json.toString()).apply();
        } catch (JSONException e) {
            throw new StorageException("The token can't be stored", e);
        }
    }

    public void removeToken(Context context, String webAppId, String provider) {
        preferences(context).edit().remove(key(webAppId, provider)).apply();
    }
}
