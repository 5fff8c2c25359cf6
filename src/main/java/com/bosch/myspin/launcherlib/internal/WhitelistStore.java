/*
 * Persists whitelists as JSON text in a private preferences file: an array of every distinct
 * whitelist saved, plus one object for the current whitelist. save rewrites both keys in one edit,
 * and getAll and getCurrent parse them back using the same field names.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The whitelists the launcher stored in its preferences; the last one saved is the current one.
 */
class WhitelistStore {
    private static final String PREFS = "com.bosch.myspin.launcherlib.WHITELISTS";
    private static final String ALL = "all";
    private static final String CURRENT = "current";

    private final SharedPreferences preferences;

    WhitelistStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void save(WhitelistImpl whitelist) {
        List<WhitelistImpl> all = new ArrayList<>(getAll());
        // Saving A, then B, then A again leaves all as [A, B] and current as A; re-saving only
        // moves the current marker.
        if (!all.contains(whitelist)) {
            all.add(whitelist);
        }
        JSONArray array = new JSONArray();
        for (WhitelistImpl entry : all) {
            array.put(toJson(entry));
        }
        // Both keys go in one editor, so the list and the current entry are written together.
        preferences.edit().putString(ALL, array.toString()).putString(CURRENT, toJson(whitelist).toString()).apply();
    }

    Collection<WhitelistImpl> getAll() {
        List<WhitelistImpl> all = new ArrayList<>();
        try {
            // A missing key parses as "[]", which gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(ALL, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // Parsing stops at the first element that is not an object, and entries read
                // before it stay in the result.
                all.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // a damaged entry leaves the list empty
        }
        return all;
    }

    WhitelistImpl getCurrent() {
        String current = preferences.getString(CURRENT, null);
        try {
            // Null when nothing was saved or when the stored text does not parse.
            return current == null ? null : fromJson(new JSONObject(current));
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject toJson(WhitelistImpl whitelist) {
        try {
            return new JSONObject().put("name", whitelist.getProviderName())
                    .put("version", whitelist.getVersionCode()).put("package", whitelist.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static WhitelistImpl fromJson(JSONObject json) {
        // A missing name or package becomes null, and a missing version becomes 0.
        return new WhitelistImpl(json.optString("name", null), json.optInt("version"), json.optString("package", null));
    }
}
