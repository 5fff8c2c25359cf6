/*
 * A lazily created singleton over one private preferences file. Every getter reads the file, and
 * every setter writes it with apply(), so a change is visible in memory at once and reaches disk
 * later.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The launcher library's stored settings: which cloud services are switched on, the UDP port the
 * connection detector listens on, and the car keyboards the car may use.
 */
public final class SettingsManager {

    private static final String PREFS = "com.bosch.myspin.launcherlib.SETTINGS";
    private static final String ANALYTICS = "analyticsEnabled";
    private static final String APP_LIST = "appListEnabled";
    private static final String NEWS = "newsEnabled";
    private static final String UDP_PORT = "udpBroadcastPort";
    private static final String KEYBOARDS = "activeKeyboards";

    private static SettingsManager instance;

    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't create two instances. Only the first call's context is
     * used, and later ones are ignored.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(ANALYTICS, enabled).apply();
    }

    public boolean isAnalyticsEnabled() {
        // Each of the three service switches is on until a value is stored.
        return preferences.getBoolean(ANALYTICS, true);
    }

    public void setAppListEnabled(boolean enabled) {
        preferences.edit().putBoolean(APP_LIST, enabled).apply();
    }

    public boolean isAppListEnabled() {
        return preferences.getBoolean(APP_LIST, true);
    }

    public void setNewsEnabled(boolean enabled) {
        preferences.edit().putBoolean(NEWS, enabled).apply();
    }

    public boolean isNewsEnabled() {
        return preferences.getBoolean(NEWS, true);
    }

    public int getUdpBroadcastPort() {
        // Falls back to 8158 when no port is stored.
        return preferences.getInt(UDP_PORT, 8158);
    }

    Set<String> getActiveKeyboards() {
        // Returns a copy, because the set from getStringSet must not be modified; callers may
        // change the result freely.
        return new HashSet<>(preferences.getStringSet(KEYBOARDS, new HashSet<>()));
    }

    void setActiveKeyboards(Set<String> packageNames) {
        // Package-private, so only this package writes it; the given set is stored as it is.
        preferences.edit().putStringSet(KEYBOARDS, packageNames).apply();
    }
}
