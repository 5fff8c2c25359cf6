package com.bosch.myspin.launcherlib;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import java.util.Collection;
import java.util.List;

import unnamed.AppUnavailableException;

import unnamed.ConnectionStateException;
import unnamed.NewsManager;
import unnamed.NoRegionException;
import unnamed.RegionNotSetException;
import unnamed.WhitelistException;

/**
 * Region-dependent parts (authorization manager, app repository) throw NoRegionException, so a
 * region must be available before they are used.
 */
public interface LauncherApi {

    void refresh();


    /**
     * Per-feature state returned by the get*Availability methods below.
     */
    enum AvailabilityState {
        ENABLED,
        USER_DISABLED,
        UNAVAILABLE_IN_CURRENT_REGION,
        UNAVAILABLE;
    }

    boolean isLoggedIn();

    /**
     * The launcher's value of the SDK feature that the music app's Now Playing screen turns off
     * while it is shown (ServerSdkSettings.setFeatureEnabled) and restores from here.
     */
    boolean isFeatureEnabled();

    interface AppListListener {
        void onAppsLoaded(List<AppDescriptor> apps);
    }

    /**
     * Launch failures are reported to the handler set through setErrorHandler, not thrown.
     */
    enum LaunchError {
        NOT_CONNECTED,
        BLOCKED_TO_AVOID_MALOPERATION,
        APP_NOT_INSTALLED,
        REJECTED_BY_USER
    }

    /**
     * Fails with WhitelistException or ConnectionStateException rather than returning a status.
     */
    void startApp(ProviderInfo providerInfo) throws WhitelistException, ConnectionStateException;

    void showDialog(Activity activity, ReportListener reportListener);

    List<ProviderInfo> getInstalledApps();

    /**
     * The onActivity* methods are meant to be called from the matching lifecycle callbacks of the
     * hosting Activity.
     */
    void onActivityCreate(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Reads the head unit's accessory from the hosting Activity's intent and then replaces that
     * intent, so it is called after onActivityStart has handed the intent to the service controller.
     */
    void onStartCalled(Activity activity);

    /**
     * Called from the hosting Activity's onDestroy.
     */
    void onDestroyCalled(Activity activity);

    void addStateListener(LauncherStateObserver stateObserver);

    ProviderInfo getCurrentApp();

    void removeStateListener(LauncherStateObserver stateObserver);

    /**
     * Can fail with RegionNotSetException or, when the connection state does not allow it,
     * ConnectionStateException.
     */
    void setRegion(Region region) throws RegionNotSetException, ConnectionStateException;

    Region getCurrentRegion2();


    List<Region> getRegions();


    void setActiveApp(AppDescriptor appDescriptor);

    /**
     * Returns the current {@link AuthorizationManager} instance.
     *
     * @return instance
     */
    AuthorizationManager getAuthorizationManager() throws NoRegionException;

    boolean isSessionActive();

    AppRepository getAppRepository() throws NoRegionException;

    /*
     * The names of the get*Availability methods don't say what they do, and most of them change a
     * setting: getPhoneAvailability enables analytics and getWeatherAvailability disables it,
     * getRadioAvailability enables the news and getMusicAvailability disables them,
     * getAppAvailability enables the app list and getNavigationAvailability disables it. Only
     * getVoiceAvailability (analytics), getMapAvailability (app list), getNewsAvailability and
     * getServicesAvailability just read. Don't call the others to read a state.
     */
    AvailabilityState getPhoneAvailability();

    AvailabilityState getMusicAvailability();

    AvailabilityState getRadioAvailability();

    AvailabilityState getAppAvailability();

    AvailabilityState getMapAvailability();

    AvailabilityState getNewsAvailability();
    
    AvailabilityState getWeatherAvailability();

    AvailabilityState getVoiceAvailability();

    AvailabilityState getServicesAvailability();

    /**
     * Like the other get*Availability methods, this one changes a setting: it disables the app
     * list service.
     */
    AvailabilityState getNavigationAvailability();

    /**
     * Stops the mySPIN service.
     */
    void disconnect();

    NewsManager getNewsManager();

    /**
     * Must be called before the mySPIN service starts to take effect.
     */
    boolean enableAppOverLockScreenFeature(boolean enableAppOverLockScreen);

    /**
     * Replaces the foreground notification the mySPIN service shows from its next start on.
     */
    void setNotification(Notification notification);

    KeyboardSettings getKeyboardSettings();

    /**
     * Same as getCurrentRegion2: the region in use, or null while none is set.
     */
    Region getRegion();

    /**
     * @return the country the phone is in
     */
    Country getCountry();

    /**
     * @return the user's choice of the app the launcher starts by default
     */
    AppPreferences getAppPreferences();

    /**
     * @return the web apps of the current region whose users log in
     */
    WebAppStore getWebAppStore();

    /** The app the user chose as the default one. */
    interface AppPreferences {
        /**
         * @return the chosen app, or null when none is chosen
         * @throws AppUnavailableException when the chosen app isn't offered in the current region
         */
        AppDescriptor getSelectedApp() throws AppUnavailableException;

        /**
         * @param app the app to choose, or null for none
         */
        void setSelectedApp(AppDescriptor app);
    }

    /** The web apps with logins. */
    interface WebAppStore {
        Collection<AppDescriptor> getApps() throws NoRegionException;
    }

    interface ReportListener {
        void onReportSent(boolean goBackToLauncher);
        void onReportFailed(Throwable throwable);
        void onReportBlocked(ReportReason reason);
        void onReportMessage(String message);

        /**
         * Passed to onReportBlocked to say why a report was not sent.
         */
        enum ReportReason {
            CLOUD_SERVICE_COMPATIBILITY,
            USAGE_EXPIRED
        }
    }

    /**
     * Defines the interface for an error handler that
     * can be registered at the {@link LauncherApi#setErrorHandler(ErrorHandler)}.
     */
    interface ErrorHandler {
        void onError(LaunchError error);
        boolean canHandleIntent(Intent intent);
    }

    void setErrorHandler(final ErrorHandler errorHandler);

    /**
     * Returns the settings for the launcher library.
     */
    LauncherSettings getSettings();

    LauncherLayout getLayout();

    /**
     * Options that are not accepted are rejected with IllegalArgumentException.
     */
    void applyOptions(LauncherOptions options) throws IllegalArgumentException;

    SessionManager getSessionManager();
}
