package com.bosch.myspin.disconnected;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.bosch.myspin.launcherlib.AppDescriptor;

import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ConnectivityFeatures;

/** Class provides access to the app's preferences. */
public class AppPreferences {

    /**
     * Created lazily on the first getInstance call. It is then kept for the life of the process,
     * so both fields below are set exactly once.
     */
    private static AppPreferences instance;

    /**
     * Read only once, in the constructor. If the launcher configuration's debug mode changes
     * later, this instance does not see it. Every DEBUG_PREF getter checks this flag first.
     */
    private boolean debugMode;
    private SharedPreferences preferences;

    /**
     * The launcher configuration is read here. It must therefore be available before the first
     * getInstance call.
     */
    private AppPreferences(Context context) {
        debugMode = MySpinLauncher.getInstance().getConfiguration().isDebugMode();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(final Context context) {
        if (instance == null) {
            // The singleton holds the application context, not the caller's context, so it does
            // not keep an Activity or Service alive. Any context passed to a later call is
            // ignored.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Every write in this class uses apply(). This updates the in-memory values at once and saves
     * to disk in the background, so a read straight after a write sees the new value.
     */
    public void clearBluetoothPermissionAskedNumber() {
        preferences.edit().remove("com.bosch.myspin.BLUETOOTH_CONNECTION_PERMISSION_ASKED_NUMBER").apply();
    }

    public void clearPhonePermissionAskedNumber() {
        preferences.edit().remove("com.bosch.myspin.PHONE_PERMISSION_ASKED_NUMBER").apply();
    }

    public void setConnectionSetupFinished(boolean connectionSetupFinished) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_HAS_FINISHED_CONNECTION_SETUP", connectionSetupFinished).apply();
    }

    public void setInitialSetupFinished(boolean initialSetupFinished) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_HAS_FINISHED_INITIAL_SETUP", initialSetupFinished).apply();
    }

    public void setFirstAppListUpdatePerformed() {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_FIRST_APPLIST_UPDATE_PERFORMED", true).apply();
    }

    public void setLastAppListUpdateTimestamp(long lastAppListUpdateTimestamp) {
        preferences.edit().putLong("com.bosch.myspin.PREF_LAST_APPLIST_UPDATE_TIMESTAMP", lastAppListUpdateTimestamp).apply();
    }

    public void setVehicleFinderLastLocationAddress(final String lastLocationAddress) {
        preferences.edit().putString("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_ADDRESS", lastLocationAddress).apply();
    }

    /**
     * A float keeps about seven significant digits. For example, 48.1234567 degrees is stored only
     * to within about 4e-6 degrees.
     */
    public void setVehicleFinderLastLatitude(final float lastLatitude) {
        preferences.edit().putFloat("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_LATITUDE", lastLatitude).apply();
    }

    public void setVehicleFinderLastLongitude(final float lastLongitude) {
        preferences.edit().putFloat("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_LONGITUDE", lastLongitude).apply();
    }

    public void setVehicleFinderLastRegisteredTime(final long lastRegisteredTime) {
        preferences.edit().putLong("com.bosch.myspin.VEHICLE_FINDER_LAST_REGISTERED_TIME", lastRegisteredTime).apply();
    }

    public void setWlanP2pAutoStartStopped(boolean wlanP2pAutoStartStopped) {
        preferences.edit().putBoolean("com.bosch.myspin.WLAN_P2P_CONNECTIVITY_AUTO_START_STOPPED", wlanP2pAutoStartStopped).apply();
    }

    public void setNewsNotificationEnabled(final boolean newsNotificationEnabled) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_NEWS_NOTIFICATION_ENABLED", newsNotificationEnabled).apply();
    }

    public void setOnboardingOverlayShown(final boolean onboardingOverlayShown) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_WAS_ONBOARDING_OVERLAY_SHOWN", onboardingOverlayShown).apply();
    }

    /**
     * Bits are only ever added, by OR. No method here clears a single bit. Example: stored 0b0101
     * with toBeSet 0b0010 gives 0b0111.
     */
    public void setTouchedPermissions(int toBeSet) {
        int permissions = preferences.getInt("com.bosch.myspin.PREF_TOUCHED_PERMISSIONS", 0);
        preferences.edit().putInt("com.bosch.myspin.PREF_TOUCHED_PERMISSIONS", permissions | toBeSet).apply();
    }

    public void setUnsupportedCloudDialogLastShownTimestamp(final long unsupportedCloudDialogLastShownTimestamp) {
        preferences.edit().putLong("com.bosch.myspin.PREF_UNSUPPORTED_CLOUD_DIALOG_LAST_SHOWN_TIMESTAMP", unsupportedCloudDialogLastShownTimestamp).apply();
    }

    public void setUserSelectedKeyboard(final boolean value) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_USER_SELECTED_KEYBOARD", value).apply();
    }

    public void setVehicleFinderNotes(final String notes) {
        preferences.edit().putString("com.bosch.myspin.VEHICLE_FINDER_NOTES", notes).apply();
    }

    public void setVehicleNotification(final boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.VEHICLE_NOTIFICATION", enabled).apply();
    }

    public void setVehicleFinderPositionHasPicture(boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.VEHICLE_FINDER_POSITION_HAS_PICTURE", enabled).apply();
    }

    public void setNewFeatDialogVersionCode(final int versionCode) {
        preferences.edit().putInt("com.bosch.myspin.PREF_NEW_FEAT_DIALOG_VERSION_CODE", versionCode).apply();
    }

    public void setWlanP2pAutoStartEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_WLAN_P2P_CONNECTIVITY_AUTO_START_ENABLED", enabled).apply();
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener changeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }

    public boolean isWlanP2pAutoStartEnabled() {
        // When ConnectivityFeatures disables auto start, the result is false whatever value is
        // stored. If no value is stored, the result is true.
        if (ConnectivityFeatures.getInstance().isWlanP2pAutoStartDisabled()) {
            return false;
        }
        return preferences.getBoolean("com.bosch.myspin.PREF_WLAN_P2P_CONNECTIVITY_AUTO_START_ENABLED", true);
    }

    public boolean isWlanP2pAutoStartStopped() {
        // If no value is stored, the stopped flag mirrors isWlanP2pAutoStartEnabled. On a fresh
        // install where auto start is allowed, both read true.
        return preferences.getBoolean("com.bosch.myspin.WLAN_P2P_CONNECTIVITY_AUTO_START_STOPPED", isWlanP2pAutoStartEnabled());
    }

    public void incrementBluetoothPermissionAskedNumber() {
        // The count starts at 0 when the key is missing, so the first call stores 1. Because
        // apply() updates memory at once, two calls in a row store 1 and then 2.
        int number = getBluetoothPermissionAskedNumber();
        number++;
        preferences.edit().putInt("com.bosch.myspin.BLUETOOTH_CONNECTION_PERMISSION_ASKED_NUMBER", number).apply();
    }

    public long getLastAppListUpdateTimestamp() {
        return preferences.getLong("com.bosch.myspin.PREF_LAST_APPLIST_UPDATE_TIMESTAMP", 0);
    }

    public void incrementPhonePermissionAskedNumber() {
        int number = getPhonePermissionAskedNumber();
        number++;
        preferences.edit().putInt("com.bosch.myspin.PHONE_PERMISSION_ASKED_NUMBER", number).apply();
    }

    public String getVehicleFinderLastLocationAddress() {
        // Returns null when nothing has been saved. Notes, by contrast, default to an empty
        // string.
        return preferences.getString("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_ADDRESS", null);
    }

    public boolean isOnboardingOverlayShown() {
        return preferences.getBoolean("com.bosch.myspin.PREF_WAS_ONBOARDING_OVERLAY_SHOWN", false);
    }

    public float getVehicleFinderLastLatitude() {
        // The default is 0.0f, so an unset location reads as (0, 0), which is also a valid
        // coordinate. The registered time likewise reads 0 when it has never been set.
        return preferences.getFloat("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_LATITUDE", 0.0f);
    }

    public float getVehicleFinderLastLongitude() {
        return preferences.getFloat("com.bosch.myspin.VEHICLE_FINDER_LAST_LOCATION_LONGITUDE", 0.0f);
    }

    public long getVehicleFinderLastRegisteredTime() {
        return preferences.getLong("com.bosch.myspin.VEHICLE_FINDER_LAST_REGISTERED_TIME", 0l);
    }

    /**
     * @return how many times the Bluetooth connection permission has been asked from the user
     */
    public int getBluetoothPermissionAskedNumber() {
        return preferences.getInt("com.bosch.myspin.BLUETOOTH_CONNECTION_PERMISSION_ASKED_NUMBER", 0);
    }

    public int getPhonePermissionAskedNumber() {
        return preferences.getInt("com.bosch.myspin.PHONE_PERMISSION_ASKED_NUMBER", 0);
    }

    public long getUnsupportedCloudDialogLastShownTimestamp() {
        return preferences.getLong("com.bosch.myspin.PREF_UNSUPPORTED_CLOUD_DIALOG_LAST_SHOWN_TIMESTAMP", 0);
    }

    public String getVehicleFinderNotes() {
        return preferences.getString("com.bosch.myspin.VEHICLE_FINDER_NOTES", "");
    }

    public int getNewFeatDialogVersionCode() {
        // Returns -1 when nothing has been set, so any stored non-negative version code compares
        // greater.
        return preferences.getInt("com.bosch.myspin.PREF_NEW_FEAT_DIALOG_VERSION_CODE", -1);
    }

    /**
     * In debug mode, returns the name of the device with which a WLAN P2P connection should
     * be auto started. Outside of debug mode, returns null.
     */
    public String getDebugWlanAutoStartDeviceName() {
        // No method in this class writes the DEBUG_PREF keys. They are only read here.
        return debugMode ? preferences.getString("com.bosch.myspin.DEBUG_PREF_WLAN_P2P_CONNECTIVITY_AUTO_START_DEVICE_NAME", null) : null;
    }

    /**
     * In debug mode, returns the name of the device with which an SPP connection should
     * be established. Outside of debug mode, returns null.
     */
    public String getDebugSppDeviceName() {
        return debugMode ? preferences.getString("com.bosch.myspin.DEBUG_PREF_WLAN_P2P_CONNECTIVITY_SPP_DEVICE_NAME", null) : null;
    }

    public boolean isConnectionSetupFinished() {
        return preferences.getBoolean("com.bosch.myspin.PREF_HAS_FINISHED_CONNECTION_SETUP", false);
    }

    public boolean isInitialSetupFinished() {
        return preferences.getBoolean("com.bosch.myspin.PREF_HAS_FINISHED_INITIAL_SETUP", false);
    }

    boolean isUserSelectedKeyboard() {
        return preferences.getBoolean("com.bosch.myspin.PREF_USER_SELECTED_KEYBOARD",
                false);
    }

    /**
     * Returns whether the A2DP target switching functionality is supported and, in debug mode,
     * not disabled via the debug setting.
     */
    public boolean isA2dpTargetSwitchingEnabled() {
        // If the feature is unsupported, the result is false and no preference is read. A debug
        // flag left stored has no effect once debug mode is off.
        return ConnectivityFeatures.getInstance().isA2dpTargetSwitchingSupported() && (!debugMode || !preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_DISABLE_A2DP_TARGET_SWITCHING", false));
    }

    /**
     * In debug mode, returns whether the app list update is disabled.
     */
    public boolean isApplistUpdateDisabled() {
        return debugMode && preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_DISABLE_APPLIST_UPDATE", false);
    }

    /**
     * In debug mode, returns whether the block screen is disabled.
     */
    public boolean isBlockScreenDisabled() {
        return debugMode && preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_DISABLE_BLOCK_SCREEN", false);
    }

    /**
     * In debug mode, returns whether the functionality to crash the Launcher is enabled or not.
     */
    boolean isLauncherCrashEnabled() {
        return debugMode && preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_CRASH_LAUNCHER", false);
    }

    /**
     * Returns whether the WLAN P2P Connectivity is supported and, in debug mode, not disabled
     * via the debug setting.
     */
    public boolean isWlanP2pConnectivityEnabled() {
        return ConnectivityFeatures.getInstance().isWlanP2pConnectivitySupported() && (!debugMode || !preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_DISABLE_WLAN_P2P_CONNECTIVITY", false));
    }

    /**
     * In debug mode, returns whether the WLAN P2P Connectivity Service notification is
     * enabled.
     */
    public boolean isWlanP2pConnectivityNotificationEnabled() {
        return debugMode && preferences.getBoolean("com.bosch.myspin.DEBUG_PREF_WLAN_P2P_CONNECTIVITY_NOTIFICATION", false);
    }

    public boolean isFirstAppListUpdatePerformed() {
        return preferences.getBoolean("com.bosch.myspin.PREF_FIRST_APPLIST_UPDATE_PERFORMED", false);
    }

    /** @return true if the news notification is enabled */
    public boolean isNewsNotificationEnabled() {
        return preferences.getBoolean("com.bosch.myspin.PREF_NEWS_NOTIFICATION_ENABLED", true);
    }

    /**
     * Checks if any of the specified runtime permissions have been touched by the user.
     * @param to_be_touched bit mask of the permissions to check
     * @return true if any of the specified permissions has been touched
     */
    public boolean hasTouchedPermissions(int to_be_touched) {
        int touched = preferences.getInt("com.bosch.myspin.PREF_TOUCHED_PERMISSIONS", 0);
        // Returns true if any requested bit has been touched. Example: touched 0b0101 with query
        // 0b0011 gives 0b0001, so true.
        return (to_be_touched & touched) > 0;
    }

    /**
     * @return true if push notifications for vehicle are enabled
     */
    public boolean isVehicleNotificationEnabled() {
        // Both conditions must hold. A stored true is ignored when the feature is unsupported, and
        // an unset key reads false.
        return ConnectivityFeatures.getInstance().isVehicleNotificationSupported() && preferences.getBoolean("com.bosch.myspin.VEHICLE_NOTIFICATION", false);
    }

    public boolean isVehicleFinderPositionHasPicture() {
        return preferences.getBoolean("com.bosch.myspin.VEHICLE_FINDER_POSITION_HAS_PICTURE", false);
    }

    /** A copy of the stored set; empty when none is stored. */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(preferences.getStringSet(key, Collections.<String>emptySet()));
    }

    public void putStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /** Whether the app's language is written left to right. */
    public boolean isLeftToRight() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    }

    /** Whether calls stay on the phone while it is connected to the car. */
    public boolean isLocalCallingEnabled() {
        return preferences.getBoolean("com.bosch.myspin.LOCAL_CALLING", false);
    }

    /** The contact name order: true for last name first. */
    public boolean isAlternativeNameOrder() {
        return preferences.getBoolean("com.bosch.myspin.ALTERNATIVE_NAME_ORDER", false);
    }

    public void setAlternativeNameOrder(boolean lastNameFirst) {
        preferences.edit().putBoolean("com.bosch.myspin.ALTERNATIVE_NAME_ORDER", lastNameFirst).apply();
    }

    /** The favourite contacts, as stored by the contacts app. */
    public Set<String> getFavorites() {
        return getStringSet("com.bosch.myspin.CONTACT_FAVORITES");
    }

    public void setFavorites(Set<String> favorites) {
        putStringSet("com.bosch.myspin.CONTACT_FAVORITES", favorites);
    }

    /** The installed apps of the launcher; none while the launcher isn't registered or has no region. */
    public List<AppDescriptor> getInstalledApps() {
        try {
            // getPendingApps lists the installed apps (getInstalledApps2 the web apps with a login)
            return MySpinLauncher.getInstance().getApi().getAppRepository().getPendingApps();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public boolean isCompactMode() {
        return preferences.getBoolean("com.bosch.myspin.COMPACT_MODE", false);
    }

    /** Records that the user closed the promo, and when. */
    public void dismissPromo() {
        preferences.edit().putBoolean("com.bosch.myspin.PROMO_DISMISSED", true)
                .putLong("com.bosch.myspin.PROMO_SHOWN_TIME", System.currentTimeMillis()).apply();
    }

    public void setPromoShownTime(long shownTime) {
        preferences.edit().putLong("com.bosch.myspin.PROMO_SHOWN_TIME", shownTime).apply();
    }

    /** When the promo was last shown or dismissed; 0 when never. */
    public long getPromoShownTime() {
        return preferences.getLong("com.bosch.myspin.PROMO_SHOWN_TIME", 0);
    }

    public boolean isPromoDismissed() {
        return preferences.getBoolean("com.bosch.myspin.PROMO_DISMISSED", false);
    }

    /** The request code of the permission request in progress. */
    public void setPermissionRequestCode(int requestCode) {
        preferences.edit().putInt("com.bosch.myspin.PERMISSION_REQUEST_CODE", requestCode).apply();
    }
}
