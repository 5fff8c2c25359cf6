package com.bosch.myspin.launcherlib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bosch.myspin.launcherlib.internal.LauncherStateHandler;
import com.bosch.myspin.launcherlib.internal.MySpinControllerImpl;
import com.bosch.myspin.serversdk.LauncherAppStateFeature.LauncherAppState;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;

import java.util.Objects;

import unnamed.AlreadyRegisteredException;
import unnamed.Logger;
import unnamed.MySpinServiceController;
import unnamed.NotRegisteredException;

/**
 * The entry point for interacting with the car. Before use, the application has to be
 * registered (see {@link #registerApplication(Application, Notification)}).
 */
public final class MySpinLauncher {

    /**
     * Every log line of this class goes to the LauncherSDK category.
     */
    private final static Logger.LogCategory LOG_TAG = Logger.LogCategory.LauncherSDK;

    private Application application;

    private MySpinControllerImpl launcher;

    private LauncherStateHandler stateHandler;

    private LauncherConfiguration configuration;


    /**
     * This returns an own singleton instance of itself.
     * @return the singleton instance
     */
    public static MySpinLauncher getInstance() {
        // The holder class is loaded on first call, so the instance is created lazily, once, with
        // thread safety from class initialisation.
        return InstanceHolder.INSTANCE;
    }

    /**
     * This returns the API exposed by the controller.
     * @return the instance of the interface {@link LauncherApi}
     * @throws NotRegisteredException If {@link #registerApplication(Application, Notification)} wasn't called yet.
     */
    public LauncherApi getApi() throws NotRegisteredException {
        // launcher is set only between registerApplication and unregisterApplication.
        if (launcher == null) {
            throw new NotRegisteredException("You have to register your Application before using this.");
        }

        return launcher;
    }

    /**
     * Called only at the end of registerApplication, after launcher is set, so getApi cannot throw
     * here.
     */
    private void logVersionInfo(){
        // With an active session the log level is raised to DEBUG for all categories and no
        // version information is written.
        if (getApi().isSessionActive()) {
            Logger.setLogLevel(Logger.LogLevel.DEBUG, false, Logger.LogCategory.All);
        } else {
            LauncherSettings settings = launcher.getSettings();
            // The hash and engineering flag are fixed literals; only the three settings values
            // come from the running library.
            final String versionString = "MS-LL:MySpinLauncher//MySpinLauncher()" + '\n' +
                    " LauncherLib version: " + settings.getLauncherLibVersion() + '\n' +
                    " Cloud core version: " + settings.getCloudCoreVersion() + '\n'  +
                    " CloudConfigurationDisplayName: " + settings.getCloudConfigurationDisplayName() + '\n' +
                    " SERVER_SDK_SHORT_HASH: " + "1cb653333" + '\n' +
                    " IS_ENGINEERING: " + "false";

            Logger.logInfo(LOG_TAG, versionString);
        }
    }

    /**
     * @return the configuration of the registered application
     * @throws NotRegisteredException If {@link #registerApplication(Application, Notification)} wasn't called yet.
     */
    public LauncherConfiguration getConfiguration() throws NotRegisteredException {
        if (configuration == null) {
            throw new NotRegisteredException("You have to register your Application before using this.");
        }
        return configuration;
    }

    /**
     * Allows checking whether an application was already registered or not.
     */
    public boolean isRegistered(){
        // True from registerApplication until unregisterApplication.
        return launcher != null;
    }

    /**
     * @param context any context
     * @return a pendingIntent to stop the myspin service
     */
    public static PendingIntent getStopServicePendingIntent(Context context) {
        Logger.logDebug( LOG_TAG, "MS-LL:MySpinLauncher/getStopMySpinServicePendingIntent() called with: context = ["
                + context + "]");
        // Static and independent of registration, so it works before registerApplication and after
        // unregisterApplication.
        return MySpinServiceController.getStopServicePendingIntent(context);
    }

    /**
     * <p>Register the application as a launcher with a foreground service notification.
     * Only one application can be registered as launcher at the same time.</p>
     *
     * @param application The Android application which will be registered as launcher.
     * @param mySpinServiceForegroundNotification The foreground notification of the MySpinService.
     *
     * @throws AlreadyRegisteredException in case you try to register a second application
     */
    public synchronized void registerApplication(Application application,
                                                 Notification mySpinServiceForegroundNotification) {
        Logger.logDebug(LOG_TAG, "MS-LL:MySpinLauncher/registerApplicationAsLauncher() called with: application = ["
                + application + "], mySpinServiceForegroundNotification = [" + mySpinServiceForegroundNotification + "]");

        // Checked before the null checks, so a second registration fails with
        // AlreadyRegisteredException even when its arguments are null.
        if (this.application != null) {
            throw new AlreadyRegisteredException("You can't register two applications as Launcher.");
        }
        // Both checks run before any field is written, so a null argument leaves the instance
        // unregistered.
        Objects.requireNonNull(application, "You can't register a Launcher without an Application.");
        Objects.requireNonNull(mySpinServiceForegroundNotification, "You can't register a Launcher without a Notification.");
        this.application = application;
        configuration = new LauncherConfiguration(
                (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Only the application context is handed to the controller, not the Application object
        // itself.
        launcher = new MySpinControllerImpl(application.getApplicationContext(), mySpinServiceForegroundNotification);
        // The controller must be unregistered from the same Application in unregisterApplication.
        this.application.registerComponentCallbacks(launcher);
        // Must run last because it reads launcher through getApi.
        logVersionInfo();
    }


    /**
     * The visibility states of the launcher.
     */
    public enum Visibility {
        NOT_VISIBLE {
            @Override public LauncherAppState toServerVisibility() {
                return LauncherAppState.NotVisible;
            }
        },
        VISIBLE_FIRST {
            @Override public LauncherAppState toServerVisibility() {
                return LauncherAppState.VisibleFirst;
            }
        },
        VISIBLE_OTHER {
            @Override public LauncherAppState toServerVisibility() {
                return LauncherAppState.VisibleOther;
            }
        };

        /**
         * Package-private; maps each public state to the LauncherAppState sent to the server.
         */
        abstract LauncherAppState toServerVisibility();
    }

    /**
     * Informs the library about the current visibility of the app's UI.
     *
     * @param launcherState any launcher state
     */
    public void setLauncherState2(Visibility launcherState){
        Logger.logDebug(LOG_TAG, "MS-LL:MySpinLauncher/setLauncherState() called with: launcherState = [" + launcherState + "]");
        // Installs the default handler only when none is set, so a handler set earlier through
        // setLauncherStateHandler2 is kept. Registration is not required.
        if (stateHandler == null){
            setLauncherStateHandler2(appState -> {
                MySpinLauncherSDK.getInstance().setLauncherAppState(appState);
            });
        }
        // A null launcherState throws NullPointerException here.
        stateHandler.onLauncherStateChanged(launcherState.toServerVisibility());
    }

    /**
     * Sets a custom state handler.
     * @param launcherStateHandler a state handler
     */
    void setLauncherStateHandler2(LauncherStateHandler launcherStateHandler){
        Logger.logDebug(LOG_TAG, "MS-LL:MySpinLauncher/setLauncherStateHandler() called with: launcherStateHandler = [" + launcherStateHandler + "]");
        // Passing null makes the next setLauncherState2 call reinstall the default handler.
        stateHandler = launcherStateHandler;
    }

    /**
     * Unregister the application as a launcher.
     *
     * @throws NotRegisteredException If {@link #registerApplication(Application, Notification)} wasn't called.
     */
    public synchronized void unregisterApplication() {
        Logger.logDebug(LOG_TAG, "MS-LL:MySpinLauncher/unregisterApplicationAsLauncher() called");
        // Calling it twice throws on the second call.
        if (application == null) {
            throw new NotRegisteredException("You have to register your Application before using this.");
        }
        // Callbacks are removed before the fields are cleared because launcher is needed for the
        // call. stateHandler is left as it is, so it carries over to a later registration.
        application.unregisterComponentCallbacks(launcher);
        application = null;
        launcher = null;
    }

    private MySpinLauncher(){
        // singleton
    }

    private static class InstanceHolder {
        /**
         * The singleton holds the Application for as long as it is registered.
         */
        @SuppressLint("StaticFieldLeak")
        private static final MySpinLauncher INSTANCE = new MySpinLauncher();
    }
}
