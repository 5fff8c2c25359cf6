/*
 * Connects a launcher activity's lifecycle to the projection service, the connection detector and
 * the cloud-feature switches, and reports connection state to registered observers. showDialog is
 * the setup step: it stores the report callbacks, registers two broadcast receivers and, when
 * usage is allowed, initializes the SDK, the service controller and the detectors. The later
 * start, resume, stop, new-intent and destroy hooks forward to MySpinServiceController, most of
 * them gated by checkUsageAllowed. When the service binds, onServiceBound stores its interface and
 * configureService starts it once with a filtered app list, while onServiceUnbound clears that
 * state and notifies observers. Analytics events go to a bound transmitter or wait in a queue
 * until onServiceConnected flushes it, and region, whitelist and feature settings are read and
 * written through store objects built on the application context.
 */
package com.bosch.myspin.launcherlib.internal;

import android.app.Activity;
import android.app.Notification;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbAccessory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppMetadata;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.Country;
import com.bosch.myspin.launcherlib.KeyboardSettings;
import com.bosch.myspin.launcherlib.AuthorizationManager;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.LauncherLayout;
import com.bosch.myspin.launcherlib.LauncherOptions;
import com.bosch.myspin.launcherlib.LauncherSettings;
import com.bosch.myspin.launcherlib.LauncherStateObserver;
import com.bosch.myspin.launcherlib.ProviderInfo;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.ResourceIds2;
import com.bosch.myspin.launcherlib.SessionManager;
import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsTransmitterBinder;
import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsTransmitterService;
import com.bosch.myspin.serverimpl.connection.detector.IdentificationWhitelist;
import com.bosch.myspin.serverimpl.whitelist.PackageLaunchIntentProvider;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AppComponents;
import unnamed.AppListService;
import unnamed.ClientFactory;
import unnamed.ConnectionSettings;
import unnamed.ContextMissingException;
import unnamed.ConnectionStateException;
import unnamed.DetectorXmlParser;
import unnamed.DeviceUtil;
import unnamed.FeatureStateManager;
import unnamed.IMySpinInitInterface;
import unnamed.ItemStore;
import unnamed.LauncherCallbacks;
import unnamed.ListenerRegistry;
import unnamed.LockScreenOverlay;
import unnamed.Logger;
import unnamed.MySpinServiceController;
import unnamed.NewsManager;
import unnamed.NewsManagerFactory;
import unnamed.NoRegionException;
import unnamed.ProtocolHolder;
import unnamed.RegionNotSetException;
import unnamed.WhitelistException;

/**
 * Implements the launcher API, the SDK connection listener, the service binding callbacks and the
 * component callbacks together, so one instance receives calls from the host app, the SDK and the
 * system and keeps the state they share.
 */
public class MySpinControllerImpl implements LauncherApi, ListenerRegistry, MySpinLauncherSDK.ConnectionListener, LauncherCallbacks, ComponentCallbacks, ServiceConnection {

    /**
     * Every log line written by this class is tagged with this one category.
     */
    private static final Logger.LogCategory logComponent = Logger.LogCategory.LauncherSDK;

    /**
     * Application context taken in the constructor, so the stores, bindings and system-service
     * lookups below do not keep the calling activity alive.
     */
    private Context appContext;
    /**
     * Set by showDialog and handed to the SDK in onStartCalled; it is still null if onStartCalled
     * runs before showDialog.
     */
    private SettingsManager settings;
    /**
     * Receives failures, block reasons and session reports; set in showDialog, cleared in
     * onDestroyCalled, and every method here that reports through it checks it for null first.
     */
    private ReportListener callbacks;
    /**
     * Receives launch errors from setActiveApp and decides whether a launch intent can be handled;
     * when it is null, launch errors are dropped.
     */
    private ErrorHandler appLaunchCallbacks;
    /**
     * Volatile because setNotification may replace it while another thread reads it; showDialog
     * passes the current value to the service controller.
     */
    private volatile Notification notification;
    /**
     * Copy-on-write so notifyConnectionChanged can iterate while an observer adds or removes
     * itself; being a set, adding the same observer twice keeps one entry.
     */
    private Set<LauncherStateObserver> listeners = new CopyOnWriteArraySet<>();

    /**
     * Interface of the bound projection service; non-null only between onServiceBound and
     * onServiceUnbound, and getLayout derives the layout from whether it is set.
     */
    private volatile IMySpinInitInterface mySpinService;

    /**
     * Keeps configureService from calling ServiceLauncher.start twice for one binding;
     * onServiceUnbound resets it so the next binding can start again.
     */
    private boolean serviceStarted;
    /**
     * Non-null only after enableAppOverLockScreenFeature succeeded; its presence also tells
     * ServiceLauncher.start to show the lock screen.
     */
    private LockScreenOverlay lockScreenOverlay;
    /**
     * Window the overlay was shown on in onActivityResume, kept so onServiceUnbound can hide the
     * overlay on the same window.
     */
    private Window lockScreenWindow;
    /**
     * Set by applyOptions and passed unchanged to ServiceLauncher.start; null if applyOptions was
     * never called.
     */
    private BlockScreenConfig blockScreenConfig;
    private ConnectionCallback connectionListener;

    /**
     * Both receivers are registered on the calling activity in showDialog and unregistered, then
     * nulled, in onDestroyCalled.
     */
    private BroadcastReceiver unsupportedVersionReceiver;
    private AppListManagerImpl.PackageChangeReceiver packageReceiver;

    /**
     * Notified by notifyRegionChanged after a changed region or whitelist is stored; a plain list,
     * so a listener added twice is notified twice.
     */
    private final List<Listener> regionListeners = new ArrayList<>();

    /**
     * Both blocking flags are derived from the attached USB accessory in readUsbAccessory; they
     * filter the apps handed to the service and reject launches in setActiveApp.
     */
    private boolean navigationBlocked;
    private boolean yandexNaviBlocked;
    /**
     * Non-null while the transmitter service is connected; events forwarded while it is null go to
     * pendingAnalyticsEvents instead.
     */
    private AnalyticsTransmitterBinder analyticsTransmitter;
    /**
     * Holds the result of bindService, so onDestroyCalled unbinds only a binding the system
     * accepted.
     */
    private boolean analyticsBound;
    /**
     * Copy-on-write so forwardAnalyticsEvent can append while flushPendingAnalytics iterates its
     * own snapshot of the queue.
     */
    private final CopyOnWriteArrayList<AnalyticsEvent> pendingAnalyticsEvents = new CopyOnWriteArrayList<>();
    /**
     * These four event fields are filled in bindAnalyticsService; events built before that call
     * carry null in each of them.
     */
    private String packageName;
    private String appVersion;
    private String configId;
    private String deviceInfo;

    /**
     * Only the application context of the given context is kept; the notification is stored for
     * the service controller set up later in showDialog.
     */
    public MySpinControllerImpl(Context context, Notification notification) {
        appContext = context.getApplicationContext();
        this.notification = notification;
    }

    /**
     * Returns true only when DeviceUtil reports no usage limit and finds no foreground package.
     * Every other path posts a report to the main thread and returns false: the unsupported app
     * with its package name, or usage expired. Callers skip their lifecycle work when it returns
     * false.
     */
    private boolean checkUsageAllowed(Activity callingActivity) {
        if (!DeviceUtil.isUsageLimited()) {
            String foregroundPackage = DeviceUtil.getForegroundPackage(callingActivity);
            if (foregroundPackage == null) {
                return true;
            }
            // Posting to the main looper runs the report on the main thread after the current
            // lifecycle call has returned.
            new Handler(Looper.getMainLooper()).post(() -> notifyUnsupportedApp(foregroundPackage));
        }
        else {
            new Handler(Looper.getMainLooper()).post(this::notifyUsageExpired);
        }
        return false;
    }

    /**
     * Fills the event fields first so later events carry them, then binds the transmitter with
     * BIND_AUTO_CREATE; the binder arrives asynchronously in onServiceConnected, which flushes the
     * queue.
     */
    private void bindAnalyticsService() {
        packageName = appContext.getPackageName();
        appVersion = DeviceUtil.getAppVersion(appContext, packageName);
        configId = AppComponents.getInstance().getConfiguration().getIdentifiers().getConfigId();
        deviceInfo = AppComponents.getInstance().getConfiguration().getDeviceInfo().toString();

        final Intent intent = new Intent(appContext, AnalyticsTransmitterService.class);
        intent.setAction("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE");

        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/bindAnalyticsTransmitterService(), Will invoke bind service to the Analytic service");
        // bindService returns false when the service cannot be bound; analyticsBound then stays
        // false and onDestroyCalled skips unbindService.
        analyticsBound = appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Decides whether the projection service may be started on this device; the checks run in
     * order and the first one that passes wins, so a device below Android 10 never reaches the
     * permission or companion checks.
     */
    private boolean canStartService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the service can always be started
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService can be started because SDK version is lower than Q");
            return true;
        }

        if (Settings.canDrawOverlays(appContext)) {
            // Check SYSTEM_ALERT_WINDOW_PERMISSION for Android 10(Q) or later
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService can be started because ALERT_WINDOW_PERMISSION is granted");
            return true;
        }

        if (hasAssociatedCompanionDevice()) {
            // Check COMPANION_DEVICE_SETUP for Android 10(Q) or later
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService COMPANION_DEVICE_SETUP is granted");
            return true;
        }

        // Not Allowed
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService SYSTEM_ALERT_WINDOW neither COMPANION_DEVICE_SETUP is granted");
        return false;
    }

    /**
     * Reads the head unit accessory the intent carries, hands it to ConnectionSettings and derives
     * both blocking flags from its type; an intent without extras or without an accessory leaves
     * the flags unchanged from before.
     */
    private void readUsbAccessory(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }


        Parcelable usbAccessoryFromIntent = intent.getExtras().getParcelable("com.bosch.myspin.INTENT_EXTRA_USB_ACCESSORY_OF_CONNECTED_HEAD_UNIT");
        if (usbAccessoryFromIntent instanceof UsbAccessory) {
            // The projection service opens this accessory when the controller starts it for it.
            ConnectionSettings.getInstance().setAccessory((UsbAccessory) usbAccessoryFromIntent);
            DeviceUtil.AccessoryType type = DeviceUtil.getAccessoryType((UsbAccessory) usbAccessoryFromIntent);

            // Navigation is blocked only for two accessory types and only when DeviceUtil reports
            // that the current region blocks navigation; a matching accessory in a region for
            // which isNavigationBlocked returns false leaves navigation apps allowed.
            navigationBlocked = (type == DeviceUtil.AccessoryType.JLR_PCV || type == DeviceUtil.AccessoryType.JLR_NGI) && DeviceUtil.isNavigationBlocked(getCurrentRegion2());
            // Unlike the flag above, this one depends on the accessory type alone and not on the
            // region; the two type sets share one type and each has one of its own.
            yandexNaviBlocked = (type == DeviceUtil.AccessoryType.JLR_PCV || type ==  DeviceUtil.AccessoryType.JLR_NLI);
        }
    }

    /**
     * True only when the app declares the companion-device feature and the system lists at least
     * one association; the feature check comes first, so the manager is queried only by apps that
     * declare it.
     */
    private boolean hasAssociatedCompanionDevice() {
        if (!hasCompanionDeviceFeature()) {
            return false;
        }

        CompanionDeviceManager deviceManager = appContext.getSystemService(CompanionDeviceManager.class);
        List<String> deviceIdentifiers = deviceManager.getAssociations();
        if (!deviceIdentifiers.isEmpty()) {
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/AssociatedDevices: HAS ASSOCIATED DEVICE");
            // Has Associated Device
            return true;
        }

        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/AssociatedDevices: NO ASSOCIATED DEVICE");
        return false;
    }

    /**
     * Sends each queued event to the transmitter once it is bound; synchronized on this, like the
     * listener methods. Removing the sent events as a set rather than clearing the list keeps
     * events appended during the loop, unless one equals an event already sent.
     */
    private synchronized void flushPendingAnalytics() {
        if (analyticsTransmitter == null) {
            return;
        }

        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/Cache contains " + pendingAnalyticsEvents.size() + " events which will now be forwarded to ATS");
        Set<AnalyticsEvent> passedTo = new HashSet<>();
        for (AnalyticsEvent forwardTo : pendingAnalyticsEvents) {
            // If analytics is no longer enabled, forwardAnalyticsEvent skips the event, yet it is
            // still removed from the queue below.
            forwardAnalyticsEvent(forwardTo);
            passedTo.add(forwardTo);
        }
        pendingAnalyticsEvents.removeAll(passedTo);
    }

    /**
     * Builds the app list with blocked navigation entries removed and starts the service at most
     * once per binding. Without a region the list stays empty but the start still proceeds.
     * Without a bound service or start permission nothing starts and serviceStarted stays false,
     * so a later call from onServiceBound, onActivityStart or reconfigureService can retry.
     */
    private void configureService() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/configureMySpinService() called");

        List<AppEntry> navigationallowedApps = new ArrayList<>();
        try {
            List<AppEntry> allApps = getAppListManager().getInternalAllApps2();
            for (AppEntry appEntry : allApps) {
                // Example: with navigationBlocked true, an entry with a capability labelled
                // Navigation is skipped; with only yandexNaviBlocked true, only the one hard-coded
                // package name is skipped.
                if ((navigationBlocked && isNavigationApp(appEntry)) || (yandexNaviBlocked && isYandexNavi(appEntry))) {
                    continue;
                }
                navigationallowedApps.add(appEntry);
            }
        } catch (NoRegionException e) {
            Logger.logError(logComponent, "MS-LL:MySpinControllerImpl/MySpinService could not be configured with apps, because region is not set!", e);
        }

        try {
            // Missing context is turned into an exception so the single catch below reports it the
            // same way as a remote failure.
            if (appContext == null) {
                throw new ContextMissingException("Tried to configureMySpinService() but application context was null");
            }
            if (mySpinService == null) {
                Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/MySpinService could not be started because the service was not bound");
            } else if (canStartService()) {
                // Checked only after the bind and permission tests, so a repeated call while the
                // service runs just logs and returns.
                if (serviceStarted) {
                    Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService is already started.");
                    return;
                }

                // The lock screen is requested only if the overlay feature was enabled before this
                // start.
                boolean shouldShowLockscreen = (lockScreenOverlay != null);
                ServiceLauncher.start(mySpinService, appContext, navigationallowedApps, blockScreenConfig, shouldShowLockscreen, connectionListener);
                // Set only after start returned without a RemoteException, so a failed start
                // leaves the flag false and can be retried.
                serviceStarted = true;
            }
        } catch (RemoteException | ContextMissingException e) {
            // The exception is reported through notifyError on the main thread, where a null
            // callbacks field drops it.
            new Handler(Looper.getMainLooper()).post(() -> notifyError(e));
        }
    }

    /**
     * Computes the layout once and sends that same value to every observer; synchronized with
     * addStateListener and removeStateListener.
     */
    private synchronized void notifyConnectionChanged() {
        final LauncherLayout layout = getLayout();
        for (LauncherStateObserver listener : listeners) {
            listener.onStateChanged(layout);
        }
    }

    /**
     * Events are dropped entirely unless getVoiceAvailability, which reads the analytics-service
     * state, reports ENABLED; when enabled they go straight to the transmitter or, while it is not
     * bound, to the queue.
     */
    private void forwardAnalyticsEvent(AnalyticsEvent forwardTo) {
        if (getVoiceAvailability() == AvailabilityState.ENABLED) {
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onAnalyticsEvent " + forwardTo);
            if (analyticsTransmitter != null) {
                analyticsTransmitter.onDisconnectedEvent(forwardTo);
            } else {
                pendingAnalyticsEvents.add(forwardTo);
                Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onAnalyticsEvent caching event because ATS is not bound: "
                    + forwardTo);
            }
        }
    }

    /**
     * Listens for package installs and removals; the package data scheme is required because these
     * broadcasts carry a package URI, and a filter without a scheme would not match them.
     */
    private void registerPackageReceiver(Activity callingActivity) {
        packageReceiver = new AppListManagerImpl.PackageChangeReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        callingActivity.registerReceiver(packageReceiver, packageFilter);
    }

    /**
     * True when any capability label equals Navigation exactly, including case; an app with no
     * capabilities is never treated as a navigation app.
     */
    private static boolean isNavigationApp(AppDescriptor appDescriptor) {
        final Collection<AppMetadata> metadataList = appDescriptor.getCapabilities();
        for (final AppMetadata metaData : metadataList) {
            if (metaData.getLabel().equals("Navigation")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The receiver turns an unsupported-protocol broadcast into a CLOUD_SERVICE_COMPATIBILITY
     * report; RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
     */
    private void registerUnsupportedVersionReceiver(final Activity callingActivity) {
        unsupportedVersionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // this::notifyUnsupportedProtocol is the anonymous receiver's own method, which
                // reads the outer callbacks field only when the post runs, so a report arriving
                // after onDestroyCalled is dropped.
                new Handler(Looper.getMainLooper()).post(this::notifyUnsupportedProtocol);
            }

            private void notifyUnsupportedProtocol() {
                if (callbacks != null) {
                    callbacks.onReportBlocked(ReportListener.ReportReason.CLOUD_SERVICE_COMPATIBILITY);
                }
            }
        };
        IntentFilter packageFilter = new IntentFilter("com.bosch.softtec.cloud.client.sdk.myspin.ACTION_UNSUPPORTED_PROTOCOL_VERSION");
        callingActivity.registerReceiver(unsupportedVersionReceiver, packageFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Matches one exact package name, with no check of capabilities.
     */
    private static boolean isYandexNavi(final AppDescriptor appDescriptor) {
        return appDescriptor.getPackageName().equals("ru.yandex.yandexnavi");
    }

    /**
     * Stores the analytics switch, asks ClientFactory to update the analytics service, then
     * returns the state read back through getVoiceAvailability.
     */
    private AvailabilityState setAnalyticsEnabled(final boolean enabled) {
        SettingsManager.getInstance(appContext).setAnalyticsEnabled(enabled);
        ClientFactory.getInstance(appContext).setServiceEnabled(AnalyticsService.class);
        return getVoiceAvailability();
    }

    /**
     * Scans the features this app's manifest requests for the companion-device-setup feature; no
     * requested features, or a failed lookup of the own package, both give false.
     */
    private boolean hasCompanionDeviceFeature() {
        PackageManager manager = appContext.getPackageManager();
        try {
            PackageInfo pInfo = manager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            FeatureInfo[] features = pInfo.reqFeatures;
            if (features == null) {
                return false;
            }
            for (FeatureInfo f : features) {
                if (f.name != null && f.name.equals(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(logComponent, "MS-LL:MySpinControllerImpl/NO SUCH PACKAGE NAME", e);
        }
        return false;
    }

    /**
     * Same pattern as setAnalyticsEnabled for the app-list service; the returned state is read
     * through getMapAvailability.
     */
    private AvailabilityState setAppListEnabled(final boolean enabled) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/setAppListServiceState() called with: enabled = [" + enabled + "]");
        SettingsManager.getInstance(appContext).setAppListEnabled(enabled);
        ClientFactory.getInstance(appContext).setServiceEnabled(AppListService.class);
        return getMapAvailability();
    }

    /**
     * Failures are dropped when no report callbacks are set, before showDialog or after
     * onDestroyCalled.
     */
    private void notifyError(final Exception cause) {
        if (callbacks != null) {
            callbacks.onReportFailed(cause);
        }
    }

    /**
     * Same pattern for the news service, whose state is read through ItemStore.
     */
    private AvailabilityState setNewsEnabled(boolean enabled) {
        SettingsManager.getInstance(appContext).setNewsEnabled(enabled);
        ClientFactory.getInstance(appContext).setServiceEnabled(ItemStore.class);
        return getNewsAvailability();
    }

    /**
     * With an active session the detectors run without a whitelist; otherwise the whitelist comes
     * from the host's detector XML, and an empty one turns the broadcast listener off instead of
     * configuring detectors. isSessionActive returns false here, so the XML branch is the one
     * taken.
     */
    private void configureConnectionDetector(Context hostActivity) {
        // The UDP port is read from the settings on each call, so a changed port takes effect at
        // the next configuration.
        int udpPort = SettingsManager.getInstance(hostActivity).getUdpBroadcastPort();
        if (isSessionActive()) {
            MySpinServiceController.getInstance().configureDetectors(true, udpPort, null);
        } else {
            Resources hostResources = hostActivity.getApplicationContext().getResources();
            XmlResourceParser detectorConfig = hostResources.getXml(ResourceIds2.detectorConfig);
            IdentificationWhitelist whiteList = DetectorXmlParser.parse(detectorConfig);
            if (whiteList.isEmpty()) {
                MySpinServiceController.getInstance().setBroadcastListenerEnabled(false);
            } else {
                MySpinServiceController.getInstance().configureDetectors(true, udpPort, whiteList);
            }
        }
    }

    private void notifyUnsupportedApp(final String packageName2) {
        if (callbacks != null) {
            callbacks.onReportMessage(packageName2);
        }
    }

    private void notifyUsageExpired() {
        if (callbacks != null) {
            callbacks.onReportBlocked(ReportListener.ReportReason.USAGE_EXPIRED);
        }
    }

    /**
     * Records a visibility START or STOP event, then sends observers the current layout, which
     * getLayout computes without regard to visibility.
     */
    @Override
    public void onVisibilityChanged(final boolean visible) {
        if (visible) {
            forwardAnalyticsEvent(new AnalyticsEvent(packageName,
                appVersion,
                AnalyticsEventType.LAUNCHER_VISIBILITY,
                AnalyticsAction.START,
                configId,
                deviceInfo,
                null));
        } else {
            forwardAnalyticsEvent(new AnalyticsEvent(packageName,
                appVersion,
                AnalyticsEventType.LAUNCHER_VISIBILITY,
                AnalyticsAction.STOP,
                configId,
                deviceInfo,
                null));
        }
        notifyConnectionChanged();
    }

    /**
     * CONNECTED when the SDK is connected and the service is bound, CONNECTING when it is only
     * bound, and DISCONNECTED whenever the service is not bound, even if the SDK reports a
     * connection.
     */
    @Override
    public LauncherLayout getLayout() {
        if (MySpinLauncherSDK.getInstance().isConnected() && mySpinService != null) {
            return LauncherLayout.CONNECTED;
        } else if (!MySpinLauncherSDK.getInstance().isConnected() && mySpinService != null) {
            return LauncherLayout.CONNECTING;
        }
        return LauncherLayout.DISCONNECTED;
    }

    /**
     * Does nothing while the service is not bound; a RemoteException is only logged, and the
     * binding state is left for onServiceUnbound to clear.
     */
    @Override
    public void disconnect() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/stopMySpinService() called");

        if (mySpinService == null) {
            return;
        }
        try {
            mySpinService.stopMySpinService();
        } catch (RemoteException ex) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/Could not stop the mySPIN service!", ex);
        }
    }

    @Override
    public AvailabilityState getVoiceAvailability() {
        return FeatureStateManager.getState(AnalyticsService.class, appContext);
    }

    /**
     * Saves the given whitelist as the current one and notifies region listeners if it differs
     * from the previous one. It is rejected while connected and for any ProviderInfo that is not a
     * WhitelistImpl, both before anything is stored.
     */
    @Override
    public void startApp(ProviderInfo app) throws WhitelistException, ConnectionStateException {
        if (MySpinLauncherSDK.getInstance().isConnected()) {
            throw new ConnectionStateException("You must not set the current whitelist during an established connection!");
        }

        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/setCurrentWhitelist() called with: whitelist = [" + app + "]");
        if (!(app instanceof WhitelistImpl)) {
            throw new IllegalArgumentException("Not a valid whitelist");
        }


        // Read before saving so the comparison sees the previous value; by the equals contract a
        // null previous value always counts as a change.
        final ProviderInfo oldApp = getCurrentApp();
        WhitelistStore whitelistStore = new WhitelistStore(appContext);
        whitelistStore.save((WhitelistImpl) app);

        if (!app.equals(oldApp)) {
            notifyRegionChanged();
        }
    }

    /**
     * Built only once a region is set; otherwise the RegionNotSetException is rethrown as
     * NoRegionException with it as the cause.
     */
    @Override
    public AuthorizationManager getAuthorizationManager() throws NoRegionException {
        AppRegionStore regionStore = new AppRegionStore(appContext);
        try {
            regionStore.checkRegion();
            return NewsManagerFactory.create(appContext);
        } catch (RegionNotSetException e) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/getNewsManager() called, but no valid region is set yet.", e);
            throw new NoRegionException("There is no valid region set yet.", e);
        }
    }

    /**
     * A new observer is told the layout at once only when it is CONNECTED; for CONNECTING or
     * DISCONNECTED it waits for the next change.
     */
    @Override
    public synchronized void addStateListener(LauncherStateObserver observer) {
        listeners.add(observer);
        final LauncherLayout layout = getLayout();
        if (layout == LauncherLayout.CONNECTED) {
            observer.onStateChanged(layout);
        }
    }

    @Override
    public List<ProviderInfo> getInstalledApps() {
        WhitelistStore whitelistStore = new WhitelistStore(appContext);
        // Copies the store's entries into a new list, so callers can add or remove entries without
        // changing the store.
        ArrayList<ProviderInfo> availableWhitelists = new ArrayList<>(whitelistStore.getAll());
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/getAvailableWhitelists() called, result " + availableWhitelists);
        return availableWhitelists;
    }

    /**
     * Turns the app-list service off and returns its resulting state.
     */
    @Override
    public AvailabilityState getNavigationAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/disableAppListService() called");
        return setAppListEnabled(false);
    }

    /**
     * When usage is allowed, tries to start the service and forwards the start to the service
     * controller; capturing is turned off and a visibility START event is recorded in every case.
     */
    @Override
    public void onActivityStart(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onResumeCalled() called with: callingActivity = [" + callingActivity + "]");
        if (checkUsageAllowed(callingActivity)) {
            configureService();
            MySpinServiceController.getInstance().onResume2(callingActivity.getApplication(), callingActivity.getIntent());
        }
        MySpinLauncherSDK.getInstance().disableCapturing();
        forwardAnalyticsEvent(new AnalyticsEvent(packageName,
            appVersion,
            AnalyticsEventType.LAUNCHER_VISIBILITY,
            AnalyticsAction.START,
            configId,
            deviceInfo,
            null));
    }

    /**
     * When usage is allowed, forwards the pause to the service controller; the visibility STOP
     * event is recorded in every case.
     */
    @Override
    public void onActivityStop(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onPauseCalled() called with: callingActivity = [" + callingActivity + "]");
        if (checkUsageAllowed(callingActivity)) {
            MySpinServiceController.getInstance().onPause2(callingActivity.getApplication());
        }
        forwardAnalyticsEvent(new AnalyticsEvent(packageName,
            appVersion,
            AnalyticsEventType.LAUNCHER_VISIBILITY,
            AnalyticsAction.STOP,
            configId,
            deviceInfo,
            null));
    }

    @Override
    public AvailabilityState getMapAvailability() {
        return FeatureStateManager.getState(AppListService.class, appContext);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: not launchable, not
     * connected, blocked by the accessory flags, no launch intent. A virtual app's intent is
     * looked up by its description, any other by its package name. With a handler, canHandleIntent
     * decides, and a false answer is reported as REJECTED_BY_USER.
     */
    @Override
    public void setActiveApp(AppDescriptor appDescriptor) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/launchApp() called with: app = [" + appDescriptor + "]");
        if (!appDescriptor.isLaunchable()) {
            if (appLaunchCallbacks != null) {
                appLaunchCallbacks.onError(LaunchError.APP_NOT_INSTALLED);
            }
        } else if (!MySpinLauncherSDK.getInstance().isConnected()) {
            if (appLaunchCallbacks != null) {
                appLaunchCallbacks.onError(LaunchError.NOT_CONNECTED);
            }
        } else if ((navigationBlocked && isNavigationApp(appDescriptor)) || (yandexNaviBlocked && isYandexNavi(appDescriptor))) {
            if (appLaunchCallbacks != null) {
                appLaunchCallbacks.onError(LaunchError.BLOCKED_TO_AVOID_MALOPERATION);
            }
        } else {
            final PackageLaunchIntentProvider resolver = new PackageLaunchIntentProvider(appContext.getPackageManager(), appContext.getPackageName());
            final Intent intent;
            switch (appDescriptor.getAvailability()) {
                case VIRTUAL:
                    intent = resolver.getVirtualAppLaunchIntent(appDescriptor.getDescription());
                    break;
                default:
                    intent = resolver.getLaunchIntent(appDescriptor.getPackageName());
                    break;
            }
            if (intent == null) {
                if (appLaunchCallbacks != null) {
                    appLaunchCallbacks.onError(LaunchError.APP_NOT_INSTALLED);
                }
            } else {
                if (appLaunchCallbacks != null && !appLaunchCallbacks.canHandleIntent(intent)) {
                    appLaunchCallbacks.onError(LaunchError.REJECTED_BY_USER);
                }
            }
        }
    }

    @Override
    public ProviderInfo getCurrentApp() {
        WhitelistStore whitelistStore = new WhitelistStore(appContext);
        final WhitelistImpl currentWhitelist = whitelistStore.getCurrent();
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/getCurrentWhitelist() called, result " + currentWhitelist);
        return currentWhitelist;
    }

    /**
     * The accessory is read before the intent reaches the controller, so the blocking flags are
     * ready for the next configureService. Swapping the activity's intent afterwards means later
     * reads of getIntent, as in onStartCalled, no longer see an accessory-attached intent.
     */
    @Override
    public void onNewIntent(Activity callingActivity, Intent newIntent) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onNewIntentCalled() called with: callingActivity = [" + callingActivity + "], newIntent = [" + newIntent + "]");
        if (checkUsageAllowed(callingActivity)) {
            readUsbAccessory(newIntent);
            MySpinServiceController.getInstance().onNewIntent2(callingActivity.getApplication(), newIntent);
            if (MySpinServiceController.isAccessoryAttachedIntent(newIntent)) {
                // Replace the accessory intent with a plain launcher start intent
                callingActivity.setIntent(new Intent("com.bosch.myspin.INTENT_START_LAUNCHER"));
            }
        }
    }

    /**
     * Each call returns a new object over the application context; nothing is cached here.
     */
    @Override
    public SessionManager getSessionManager() {
        return new AppLaunchOptions(appContext);
    }

    @Override
    public LauncherSettings getSettings() {
        return new NewsProvider(appContext);
    }

    /**
     * Throws NoRegionException until a region has been set.
     */
    @Override
    public AppRepository getAppRepository() throws NoRegionException {
        return getAppListManager();
    }

    /**
     * Shows the lock screen overlay on the activity's window when the feature is on, then enables
     * connection detection; both happen only when usage is allowed.
     */
    @Override
    public void onActivityResume(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");

        if (checkUsageAllowed(callingActivity)) {
            if (lockScreenOverlay != null) {
                Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enable App Over Lock Screen on window");

                lockScreenWindow = callingActivity.getWindow();
                lockScreenOverlay.show(callingActivity, lockScreenWindow);
            }
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");
            MySpinServiceController.getInstance().enableDetection2(callingActivity.getApplication());
        }
    }

    /**
     * Turns analytics on and returns its state; the transmitter is bound only in showDialog, so
     * turning analytics on later queues events until a binding exists.
     */
    @Override
    public AvailabilityState getPhoneAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableAnalyticsService() called");
        return setAnalyticsEnabled(true);
    }

    /**
     * Turns the news service off and returns its resulting state.
     */
    @Override
    public AvailabilityState getMusicAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/disableNewsService() called");
        return setNewsEnabled(false);
    }

    /**
     * Stops connection attempts when no connection is established and leaves an established one
     * running; unlike the other hooks this one is not gated by checkUsageAllowed.
     */
    @Override
    public void onActivityPause(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onStopCalled() called with: callingActivity = [" +
            callingActivity + "]");
        if (!MySpinLauncherSDK.getInstance().isConnected()) {
            MySpinLauncherSDK.getInstance().stopConnection();
        }
    }

    /**
     * Disables connection detection only when usage is allowed.
     */
    @Override
    public void onActivityDestroy(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/disableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");
        if (checkUsageAllowed(callingActivity)) {
            MySpinServiceController.getInstance().disableDetection2(callingActivity.getApplication());
        }
    }

    /**
     * The setup step the other hooks rely on: callbacks, settings and both receivers are set even
     * when usage is blocked, while SDK initialization, the service controller, the detectors and
     * the analytics binding are set up only when usage is allowed.
     */
    @Override
    public void showDialog(Activity callingActivity, ReportListener mySpinCallbacks) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled() called with: callingActivity = [" + callingActivity + "], mySpinCallbacks = [" + mySpinCallbacks
            + "]");

        if (ProtocolHolder.getInstance().isLockScreenSupported()) {
            ServiceLauncher.initialize(SystemServiceUtils.getSystemServices());
        }
        callbacks = mySpinCallbacks;
        settings = SettingsManager.getInstance(callingActivity);
        registerUnsupportedVersionReceiver(callingActivity);
        registerPackageReceiver(callingActivity);

        if (checkUsageAllowed(callingActivity)) {
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled, mySpinUsageAllowed");
            MySpinLauncherSDK.getInstance().initialize(callingActivity.getApplication());
            MySpinLauncherSDK.getInstance().setConnectionListener(this);
            MySpinLauncherSDK.getInstance().setLoggingEnabled(ProtocolHolder.getInstance().isLoggedIn());

            MySpinServiceController.getInstance().init(this, notification);
            MySpinServiceController.setHfpDetectionEnabled(ProtocolHolder.getInstance().getHfpDetectionAllowed());

            configureConnectionDetector(callingActivity);

            // The transmitter is bound only when analytics is enabled at this moment; enabling it
            // later does not bind it.
            if (getVoiceAvailability() == AvailabilityState.ENABLED) {
                bindAnalyticsService();
            }
        }
    }

    /**
     * Stores the region and notifies region listeners when it differs from the previous one;
     * rejected while connected and for any Region that is not a RegionImpl, before anything is
     * stored.
     */
    @Override
    public void setRegion(com.bosch.myspin.launcherlib.Region region) throws RegionNotSetException, ConnectionStateException {
        if (MySpinLauncherSDK.getInstance().isConnected()) {
            throw new ConnectionStateException("You must not set the current Region during an established connection!");
        }

        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/setCurrentRegion() called with: region = [" + region + "]");
        if (!(region instanceof RegionImpl)) {
            throw new IllegalArgumentException("Not a valid Region");
        }
        final RegionImpl oldRegion = getCurrentRegion2();
        final AppRegionStore regionStore = new AppRegionStore(appContext);
        regionStore.setRegion(region);
        if (!region.equals(oldRegion)) {
            notifyRegionChanged();
        }
    }

    @Override
    public NewsManager getNewsManager() {
        return new NewsProvider(appContext);
    }

    /**
     * Accepts only a BlockScreenConfig; the stored value is used by configureService calls made
     * afterwards, not by a service that is already started.
     */
    @Override
    public void applyOptions(LauncherOptions configuration) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/setBlockScreenConfiguration() called with: configuration = [" + configuration + "]");
        if (!(configuration instanceof BlockScreenConfig)) {
            throw new IllegalArgumentException(
                "MySpinBlockScreenConfiguration is not a valid type. It has to be created by MySpinBlockScreenConfigurationBuilder");
        }
        blockScreenConfig = (BlockScreenConfig) configuration;
    }

    @Override
    public void addListener(Listener listener) {
        regionListeners.add(listener);
    }

    @Override
    public AvailabilityState getAppAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableAppListService() called");
        return setAppListEnabled(true);
    }

    /**
     * Clears the binding so configureService can start the service again on the next bind, hides
     * the overlay on the window it was shown on, and tells observers. The report is sent only when
     * the layout is DISCONNECTED, which getLayout returns once mySpinService is null, unless a new
     * binding arrived meanwhile.
     */
    @Override
    public void onServiceUnbound(boolean error) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onServiceUnbound()");

        mySpinService = null;
        serviceStarted = false;
        if (lockScreenOverlay != null && lockScreenWindow != null) {
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/disable app over lock screen on window");
            lockScreenOverlay.hide(lockScreenWindow);
        }
        notifyConnectionChanged();
        if (getLayout() == LauncherLayout.DISCONNECTED && callbacks != null) {
            callbacks.onReportSent(error);
        }
    }

    @Override
    public synchronized void removeStateListener(LauncherStateObserver listener) {
        listeners.remove(listener);
    }

    /**
     * The overlay is created only when both the request and the protocol's over-lock flag are
     * true; any other combination removes it and returns false. The result takes effect in later
     * configureService and onActivityResume calls.
     */
    @Override
    public boolean enableAppOverLockScreenFeature(boolean enableAppOverLockScreen) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableAppOverLockScreenFeature() called with: enable = [" + enableAppOverLockScreen + "]");

        boolean disableInnerApps = ProtocolHolder.getInstance().isOverLockEnabled();
        if (enableAppOverLockScreen && disableInnerApps) {
            lockScreenOverlay = new LockScreenOverlay();
            boolean shouldIgnoreHue = false;
            lockScreenOverlay.setup(shouldIgnoreHue, disableInnerApps);
            return true;
        } else {
            lockScreenOverlay = null;
        }
        return false;
    }

    @Override
    public List<com.bosch.myspin.launcherlib.Region> getRegions() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/getRegionList() called");
        final AppRegionStore regionStore = new AppRegionStore(appContext);
        return regionStore.getAllRegions();
    }

    /**
     * Storing the interface before configureService lets the service start now; observers then see
     * CONNECTING or CONNECTED.
     */
    @Override
    public void onServiceBound(IMySpinInitInterface myService) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onServiceBound()");

        mySpinService = myService;
        configureService();
        notifyConnectionChanged();
    }

    /**
     * When usage is allowed, reads the accessory from the start intent and swaps an
     * accessory-attached intent; the settings are handed to the SDK in every case, and are null if
     * showDialog has not run.
     */
    @Override
    public void onStartCalled(Activity callingActivity) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onStartCalled() called with: callingActivity = [" + callingActivity + "]");
        if (checkUsageAllowed(callingActivity)) {
            readUsbAccessory(callingActivity.getIntent());
            if (MySpinServiceController.isAccessoryAttachedIntent(callingActivity.getIntent())) {
                // Replace the accessory intent with a plain launcher start intent
                callingActivity.setIntent(new Intent("com.bosch.myspin.INTENT_START_LAUNCHER"));
            }
        }
        MySpinLauncherSDK.getInstance().setSettings(settings);
    }

    @Override
    public void onDestroyCalled(Activity callingActivity) {
        // Each receiver is unregistered once and its field cleared, so a repeated call does not
        // unregister twice. The transmitter is unbound only if it was bound.
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/onDestroyCalled() called with: callingActivity = [" + callingActivity + "]");
        if (unsupportedVersionReceiver != null) {
            callingActivity.unregisterReceiver(unsupportedVersionReceiver);
            unsupportedVersionReceiver = null;
        }
        if (packageReceiver != null) {
            callingActivity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        callbacks = null;
        AppListManagerImpl.resetInstance();
        if (analyticsBound) {
            appContext.unbindService(this);
            analyticsBound = false;
        }
        analyticsTransmitter = null;
    }

    /**
     * Delegates to the shared AppComponents instance.
     */
    @Override
    public void refresh() {
        AppComponents.getInstance().refresh();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // The hosting activity's onCreate calls showDialog.
    }

    @Override
    public void onActivityRestart(Activity activity) {
        // Nothing to do: onStartCalled follows.
    }

    @Override
    public AvailabilityState getServicesAvailability() {
        // This build has no cloud services beside analytics, the app list and the news.
        return AvailabilityState.UNAVAILABLE;
    }

    @Override
    public void setNotification(Notification notification) {
        // The new notification keeps the registered one's tap and actions (open the app, stop).
        notification.contentIntent = this.notification.contentIntent;
        notification.actions = this.notification.actions;
        this.notification = notification;
    }

    @Override
    public com.bosch.myspin.launcherlib.Region getRegion() {
        return getCurrentRegion2();
    }

    /**
     * The country of the SIM card, else of the mobile network, else of the user's locale.
     */
    @Override
    public Country getCountry() {
        TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService may return null, so each telephony lookup is guarded, and an empty
        // result falls through to the next source.
        String code = telephony == null ? null : telephony.getSimCountryIso();
        if ((code == null || code.isEmpty()) && telephony != null) {
            code = telephony.getNetworkCountryIso();
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        // Example: an empty SIM code and a network code of de give Country DE; Locale.ROOT keeps
        // the upper-casing independent of the user's language.
        return new Country(code.toUpperCase(Locale.ROOT));
    }

    @Override
    public AppPreferences getAppPreferences() {
        return new SelectedAppStore(appContext);
    }

    @Override
    public WebAppStore getWebAppStore() {
        // The lambda calls getAppRepository each time it is used, not now, so a missing region
        // surfaces as NoRegionException at that later call.
        return () -> getAppRepository().getInstalledApps2();
    }

    @Override
    public KeyboardSettings getKeyboardSettings() {
        return new KeyboardStore(appContext);
    }

    @Override
    public boolean isSessionActive() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return ProtocolHolder.getInstance().isLoggedIn();
    }

    /**
     * The launcher has no switch of its own for the feature: it is on, as ServerSdkSettings starts.
     */
    @Override
    public boolean isFeatureEnabled() {
        return true;
    }


    @Override
    public void onLowMemory() {
    }

    /**
     * Turns the news service on and returns its resulting state.
     */
    @Override
    public AvailabilityState getRadioAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/enableNewsService() called");
        return setNewsEnabled(true);
    }

    /**
     * Turns analytics off and returns its state; an existing transmitter binding stays until
     * onDestroyCalled, but forwardAnalyticsEvent then drops events.
     */
    @Override
    public AvailabilityState getWeatherAvailability() {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/disableAnalyticsService() called");
        return setAnalyticsEnabled(false);
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        appLaunchCallbacks = handler;
    }

    @Override
    public AvailabilityState getNewsAvailability() {
        return FeatureStateManager.getState(ItemStore.class, appContext);
    }

    @Override
    public void removeListener(Listener listener) {
        regionListeners.remove(listener);
    }

    @Override
    public RegionImpl getCurrentRegion2() {
        // Each call reads the store again, so no region is cached in this class.
        AppRegionStore regionStore = new AppRegionStore(appContext);
        final RegionImpl region = regionStore.getCurrentRegion();
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/getCurrentRegion() called, result = " + region);
        return region;
    }

    /**
     * Returns the shared manager only once a region is set; onDestroyCalled resets that shared
     * instance.
     */
    public AppListManagerImpl getAppListManager() throws NoRegionException {
        AppRegionStore regionStore = new AppRegionStore(appContext);
        try {
            regionStore.checkRegion();
            return AppListManagerImpl.getInstance(appContext);
        } catch (RegionNotSetException e) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/getAppListManager called, but no valid region is set yet.", e);
            throw new NoRegionException("There is no valid region set yet.", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change resets the ClientFactory, whatever changed.
        ClientFactory.reset();
    }

    /**
     * Only the analytics transmitter is bound through this connection; its binder is stored and
     * the queued events flushed at once.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder instanceof AnalyticsTransmitterBinder) {
            analyticsTransmitter = (AnalyticsTransmitterBinder) iBinder;
            Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/AnalyticsTransmitterService bound successfully");
            flushPendingAnalytics();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.logInfo(logComponent, "MS-LL:MySpinControllerImpl/AnalyticsTransmitterService unbound");
        // Clearing the field sends later events to the queue until the service connects again.
        analyticsTransmitter = null;
    }

    public Context getContext() {
        return appContext;
    }

    public WhitelistImpl getWhitelist() {
        return new WhitelistStore(appContext).getCurrent();
    }

    /**
     * Lets other classes in the package rerun configureService; it starts nothing while the
     * service is already started or not bound.
     */
    void reconfigureService() {
        configureService();
    }

    Notification getNotification() {
        return notification;
    }

    /**
     * Called after a changed region or whitelist is stored; runs each listener on the calling
     * thread, in the order they were added.
     */
    void notifyRegionChanged() {
        for (Listener listener : regionListeners) {
            listener.onRegionChanged();
        }
    }
}
