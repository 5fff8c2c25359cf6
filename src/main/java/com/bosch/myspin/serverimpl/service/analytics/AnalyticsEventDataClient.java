/*
 * Creates analytics events for app visibility, app registration and protocol connection changes
 * and passes them to a RuleEngine backed by a bound analytics binder service. bindClientService
 * must run first because it sets bound. onServiceConnected later creates the service proxy and the
 * rule engine and flushes any events queued in the meantime. sendEvent forwards an event only when
 * bound, rule engine and service are all present; otherwise it appends the event to pendingEvents.
 * A disconnect clears only the service reference, so events queue again until the next connect.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PackageInfo;
import unnamed.AppRegistrationRule;
import unnamed.AppVisibilityRule;
import unnamed.IntentResolver;
import unnamed.Logger;
import unnamed.ProtocolConnectionRule;
import unnamed.RuleEngine;

/**
 * Sends analytics events to the analytics event service. Events created while the service is
 * not bound yet are cached and sent once the service is connected.
 */
public class AnalyticsEventDataClient {

    /**
     * Set on connect and cleared on disconnect; flushPendingEvents does nothing while it is null.
     */
    private IAnalyticsEventService service;

    private final Context context;

    /**
     * Holds the result of bindService and stays true after a disconnect, so it alone does not mean
     * the service is reachable.
     */
    private boolean bound;

    private final String sdkVersion;

    private RuleEngine ruleEngine;

    /**
     * Iteration runs on a snapshot, so events appended during a flush are not visited in that
     * pass.
     */
    private final CopyOnWriteArrayList<AnalyticsEvent> pendingEvents = new CopyOnWriteArrayList<>();

    private static final Logger.LogCategory logCategory = Logger.LogCategory.AnalyticsData;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Logger.logDebug(logCategory, "AnalyticsEventDataClient/onServiceConnected, service is connected, sending cached events");
            AnalyticsEventDataClient.this.service = IAnalyticsEventService.AnalyticsEventServiceStub.asInterface(service);
            // A new rule engine wraps the fresh proxy on every connect, so the rules always use
            // the current binder.
            ruleEngine = new RuleEngine(AnalyticsEventDataClient.this.service);
            Logger.logDebug(logCategory, "Created the mRuleEngine object");
            ruleEngine.addRules(new AppVisibilityRule(), new AppRegistrationRule(), new ProtocolConnectionRule());
            // Queued events are sent only after the rule engine exists, because sendEvent requires
            // it.
            flushPendingEvents();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Logger.logDebug(logCategory, "AnalyticsEventDataClient/onServiceDisconnected, service is disconnected");
            service = null;
        }
    };

    public AnalyticsEventDataClient(final Context aContext) {
        context = aContext;
        // Fixed SDK version "2.13.1", used as the third constructor argument for protocol events;
        // Locale.ROOT keeps the digits ASCII.
        this.sdkVersion = String.format(Locale.ROOT, "%d.%d.%d", 2, 13, 1);
    }

    private synchronized void flushPendingEvents() {
        if (service == null) {
            return;
        }

        // Sent events are collected here and removed after the loop. An event whose send throws
        // RemoteException is only logged inside sendEvent and is still removed, so it is not
        // retried.
        Set<AnalyticsEvent> flushedEvents = new HashSet<>();
        for (AnalyticsEvent event : pendingEvents) {
            sendEvent(event);
            flushedEvents.add(event);
        }
        pendingEvents.removeAll(flushedEvents);
    }

    private String getAppVersion(final String appId) {
        // The fallback "999" is returned for a null id, for an unknown package and for an empty or
        // null versionName.
        String appVersion = "999";

        if (appId != null) {
            try {
                android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, 0);
                String version = packageInfo.versionName;
                // Only the last four decimal digits of versionCode are kept: versionName "3.1"
                // with versionCode 1234567 gives "3.1.4567".
                String versionCode = String.valueOf(packageInfo.versionCode % 10000);

                if (version != null && !version.isEmpty()) {
                    appVersion = version + '.' + versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logWarning(logCategory, "AnalyticsEventDataClient/getAppVersion, Could not retrieve app version for package id: " + appId);
            }
        }

        return appVersion;
    }

    private void sendEvent(final AnalyticsEvent event) {
        try {
            if (bound && ruleEngine != null && service != null) {
                ruleEngine.processEvent(event);
            } else {
                Logger.logDebug(logCategory,
                        "AnalyticsEventDataClient/onAnalyticsEvent, will send event as soon as service is connected and enabled.");
                pendingEvents.add(event);
            }
        } catch (RemoteException e) {
            Logger.logError(logCategory, "AnalyticsEventDataClient/onAnalyticsEvent, Error during remote method call: ",
                    e);
        }
    }

    public void bindClientService(final String serviceUri) {
        Intent serviceIntent = new Intent("com.bosch.myspin.ACTION_BIND_ANALYTICS_EVENT_SERVICE_INTERFACE");
        // serviceUri is used as the target package of the bind intent.
        serviceIntent.setPackage(serviceUri);
        try {
            // IntentResolver turns the action intent into an explicit one. If that fails, bound
            // stays false and every later event only queues.
            Intent safeServiceIntent = IntentResolver.toExplicitIntent(context, serviceIntent);
            Logger.logDebug(logCategory,
                    "AnalyticsEventDataClient/bindClientService, Will invoke bind service to the Analytic service");
            bound = context.bindService(safeServiceIntent, connection, Context.BIND_AUTO_CREATE);
            Logger.logDebug(logCategory,
                    "AnalyticsEventDataClient/bindClientService, Bound to the service with result: " + bound);
        } catch (IntentResolver.UnresolvedIntentException e) {
            bound = false;
            Logger.logError(logCategory,
                    "AnalyticsEventDataClient/bindClientService, Cannot bind service, make sure that analytics are enabled in settings.");
        }
    }

    public void onAppInvisible(final PackageInfo appDetails, final String scopeIdentifier) {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/onAppInvisible, " + String.format("appId %s changed APP_VISIBILITY to %s", appDetails, AnalyticsAction.STOP.name()));

        // For app events, scopeIdentifier fills the constructor's sdkVersion slot. The app id
        // comes from getAppId, but the version lookup uses getPackageName.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.APP_VISIBILITY, AnalyticsAction.STOP, scopeIdentifier);
        analyticsEvent.setAppId(appDetails.getAppId());
        analyticsEvent.setAppVersion(getAppVersion(appDetails.getPackageName()));
        sendEvent(analyticsEvent);
    }

    public void onAppRegistered(final PackageInfo appDetails, final String scopeIdentifier) {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/" + String.format("onAppRegistered, appId %s changed APP_REGISTRATION to %s", appDetails, AnalyticsAction.START.name()));

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.APP_REGISTRATION, AnalyticsAction.START, scopeIdentifier);
        analyticsEvent.setAppId(appDetails.getAppId());
        analyticsEvent.setAppVersion(getAppVersion(appDetails.getPackageName()));
        sendEvent(analyticsEvent);
    }

    public void onAppUnregistered(final PackageInfo appDetails, final String scopeIdentifier) {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/" + String.format("onAppUnregistered, appId %s changed APP_REGISTRATION to %s", appDetails, AnalyticsAction.STOP.name()));

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.APP_REGISTRATION, AnalyticsAction.STOP, scopeIdentifier);
        analyticsEvent.setAppId(appDetails.getAppId());
        analyticsEvent.setAppVersion(getAppVersion(appDetails.getPackageName()));
        sendEvent(analyticsEvent);
    }

    public void onAppVisible(final PackageInfo appDetails, final String scopeIdentifier) {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/" + String.format("onAppVisible, appId %s changed APP_VISIBILITY to %s", appDetails, AnalyticsAction.START.name()));

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.APP_VISIBILITY, AnalyticsAction.START, scopeIdentifier);
        analyticsEvent.setAppId(appDetails.getAppId());
        analyticsEvent.setAppVersion(getAppVersion(appDetails.getPackageName()));
        sendEvent(analyticsEvent);
    }

    public void onProtocolConnect() {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/" + String.format("onProtocolConnect, mySPIN PROTOCOL_CONNECTION %s", AnalyticsAction.START.name()));
        // Protocol events carry the fixed SDK version and no app id or app version.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.PROTOCOL_CONNECTION, AnalyticsAction.START, this.sdkVersion);
        sendEvent(analyticsEvent);
    }

    public void onProtocolDisconnect() {
        Logger.logDebug(logCategory,
                "AnalyticsEventDataClient/" + String.format("onProtocolDisconnect, mySPIN PROTOCOL_CONNECTION %s", AnalyticsAction.STOP.name()));
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(EventGroup.PROTOCOL_CONNECTION, AnalyticsAction.STOP, this.sdkVersion);
        sendEvent(analyticsEvent);
    }
}
