package com.bosch.myspin.serversdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.bosch.myspin.launcherlib.internal.SettingsManager;
import com.bosch.myspin.serversdk.service.client.LauncherClient;
import com.bosch.myspin.serversdk.service.client.ServiceClient;

import unnamed.Logger;
import unnamed.ScreenCaptureManager;

/**
 * The entry point to the features of the MySpinLauncherSDK.
 */

public final class MySpinLauncherSDK {

    private static final Logger.LogCategory LOG_TAG = Logger.LogCategory.LauncherSDK;

    /**
     * Get or create instance.
     *
     * @return the instance of MySpinLauncherSDK.
     */
    public static synchronized MySpinLauncherSDK getInstance() {
        // The JVM initializes Holder on first access, creating INSTANCE exactly once.
        return Holder.INSTANCE;
    }

    /**
     * A weak reference so the SDK never keeps the client alive; get() can return null at any time
     * once the client is collected.
     */
    private WeakReference<LauncherClient> launcherClient = new WeakReference<>(null);

    /**
     * Told when the head unit shows the launcher's session or stops showing it (connection).
     */
    public interface ConnectionListener {
        void onVisibilityChanged(boolean visible);
    }

    private Application application;
    private ServiceClient serviceClient;
    private ConnectionListener connectionListener;
    private SettingsManager settings;

    private final StateListener connectionStateListener = new StateListener() {
        @Override
        public void onStateChanged(boolean connected) {
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onVisibilityChanged(connected);
            }
        }
    };

    /** Links the app again when one of its activities is started after {@link #stopConnection}. */
    private final Application.ActivityLifecycleCallbacks relink = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            initialize(activity.getApplication());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private MySpinLauncherSDK() {
    }

    /**
     * Connects the app to the projection service of its package (once).
     */
    public synchronized void initialize(Application app) {
        Logger.logInfo(LOG_TAG, "MySpinLauncherSDK/initialize");
        if (serviceClient != null) {
            return;
        }
        application = app;
        serviceClient = new ServiceClient(app);
        setLauncherClient(serviceClient);
        ServerSdk.getInstance().addConnectionListener(connectionStateListener);
        serviceClient.start(app);
    }

    /**
     * Ends the app's link to the projection service; the next start of one of the app's activities
     * (or {@link #initialize}) makes a new one, which the connection listener hears again.
     */
    public synchronized void stopConnection() {
        Logger.logInfo(LOG_TAG, "MySpinLauncherSDK/stopConnection");
        if (serviceClient != null) {
            serviceClient.stop(application);
            application.registerActivityLifecycleCallbacks(relink);
            ServerSdk.getInstance().removeConnectionListener(connectionStateListener);
            serviceClient = null;
            launcherClient = new WeakReference<>(null);
        }
    }

    /**
     * @return whether a head unit is connected.
     */
    public boolean isConnected() {
        return ServerSdk.getInstance().isConnected();
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Switches the detailed (debug) logs of all categories on or off.
     */
    public void setLoggingEnabled(boolean enabled) {
        Logger.setLogLevel(enabled ? Logger.LogLevel.DEBUG : Logger.LogLevel.INFO, true, Logger.LogCategory.All);
    }

    public void disableCapturing() {
        Logger.logInfo(LOG_TAG, "MySpinLauncherSDK/disableCapturing");
        ScreenCaptureManager.setSecondFlag(false);
    }

    public void enableCapturing() {
        Logger.logInfo(LOG_TAG, "MySpinLauncherSDK/enableCapturing");
        // The client is notified only on a switch from disabled to enabled, never on a repeated
        // enable.
        if (ScreenCaptureManager.isSecondFlagSet()) {
            //Do nothing, screen capturing is already enabled
        } else {
            ScreenCaptureManager.setSecondFlag(true);
            LauncherClient client = launcherClient.get();
            if (client != null) {
                client.onCapturingEnabled();
            }
        }
    }

    /**
     * The launcher's settings (null until the launcher has shown its settings dialog).
     */
    public void setSettings(SettingsManager settings) {
        this.settings = settings;
    }

    void setLauncherClient(LauncherClient client) {
        launcherClient = new WeakReference<>(client);
    }

    /**
     * Call to inform the mySPIN Server SDK about the state of the Launcher app.
     * @param launcherAppState the state of the Launcher app.
     */
    public void setLauncherAppState(LauncherAppStateFeature.LauncherAppState launcherAppState) {
        Logger.logInfo(LOG_TAG, "MySpinLauncherSDK/setLauncherAppState() called with: state = [" + launcherAppState + "]");
        // Throws IllegalArgumentException for UNKNOWN before any client is notified.
        LauncherAppStateFeature.setLauncherState(launcherAppState);
        LauncherClient client = launcherClient.get();
        if (client != null) {
            client.onLauncherAppStateChanged();
        }
    }

    /**
     * Static class for singleton pattern.
     */
    private static class Holder {
        private static final MySpinLauncherSDK INSTANCE = new MySpinLauncherSDK();
    }


}
