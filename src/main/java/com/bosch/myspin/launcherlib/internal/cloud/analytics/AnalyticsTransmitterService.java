package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.launcherlib.internal.RegionImpl;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Language;

import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppComponents;
import unnamed.DeviceUtil;
import unnamed.Logger;

/**
 * Service which receives analytics events from bound apps and from the disconnected HMI (see {@link
 * AnalyticsTransmitterBinder#onDisconnectedEvent(com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent)}).
 * The service forwards these events to the cloud using the {@link AnalyticsClient}.
 */
public class AnalyticsTransmitterService extends Service {

    private static final Logger.LogCategory logTag = Logger.LogCategory.LauncherSDK;

    /**
     * Flag which is set to true when a PROTOCOL_CONNECTION START event is forwarded and set to false when a
     * PROTOCOL_CONNECTION STOP event is forwarded or the service is destroyed.
     */
    public static boolean protocolConnected;

    /**
     * Binder through which other apps send their analytics events to be forwarded to the cloud.
     */
    private class AnalyticsServiceBinder
            extends com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService.AnalyticsEventServiceStub {
        /**
         * {@inheritDoc}
         */
        @Override
        public void sendEvent(com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent eventToLog) throws
                RemoteException {
            // A null event is only logged; nothing is forwarded and the caller gets no exception.
            if (eventToLog == null) {
                Logger.logError(logTag, "MS-LL:AnalyticsTransmitterService/onAnalyticsEvent: "
                        + "Event is null, can't handle it!");
                return;
            }
            // Events that arrive before onBind has created the client, or after onDestroy has
            // cleared it, are dropped, not queued.
            if (analyticsClient == null) {
                Logger.logError(logTag, "MS-LL:AnalyticsTransmitterService/onAnalyticsEvent: "
                        + "AnalyticsClient is null, can't handle event!");
                return;
            }

            // An event without an appId is credited to this app. appId and appVersion are both set
            // from the same package name, so the two fields always describe one package.
            if (eventToLog.getAppId() == null) {
                String packageName = getApplicationContext().getPackageName();
                eventToLog.setAppId(packageName);
                eventToLog.setAppVersion(DeviceUtil.getAppVersion(getApplicationContext(), packageName));
            }

            // Transform event
            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent cloudEventToLog =
                    new com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent(eventToLog.getAppId(),
                            eventToLog.getAppVersion(),
                            toCloudEventType(eventToLog.getEventGroup()),
                            toCloudEventAction(eventToLog.getAction()),
                            eventToLog.getSdkVersion(),
                            AppComponents.getSdkComponents().getVersionInfo().getBuildName().toString(),
                            eventToLog.getGroupId()
                    );
            // The parent group id is copied as received. forwardToCloud overwrites it for VIEW and
            // USER_ACTION events.
            cloudEventToLog.setParentGroupId(eventToLog.getParentGroupId());

            // Set start timestamp of the event
            Calendar startEventTimestamp = Calendar.getInstance();
            // The cloud timestamp is the event's creation time in the sending app, not the time it
            // arrived here.
            startEventTimestamp.setTime(eventToLog.getCreated());
            cloudEventToLog.setTimestamp(startEventTimestamp);

            forwardToCloud(cloudEventToLog);
        }

        /**
         * Convert {@link com.bosch.myspin.serverimpl.service.analytics.EventGroup} to {@link
         * com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType}
         *
         * @param type
         *         the type to be converted
         * @return the corresponding cloud event type
         */
        private com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType toCloudEventType(com.bosch.myspin.serverimpl.service.analytics.EventGroup type) {
            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType cloudEventType;
            // A null type makes this switch throw NullPointerException. Any constant not listed
            // maps to null.
            switch (type) {
                case PROTOCOL_CONNECTION:
                    cloudEventType = com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType
                            .PROTOCOL_CONNECTION;
                    break;
                case APP_REGISTRATION:
                    cloudEventType =
                            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType.APP_REGISTRATION;
                    break;
                case APP_VISIBILITY:
                    cloudEventType =
                            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType.APP_VISIBILITY;
                    break;
                default:
                    cloudEventType = null;
                    break;
            }
            return cloudEventType;
        }

        /**
         * Convert {@link com.bosch.myspin.serverimpl.service.analytics.AnalyticsAction} to {@link AnalyticsAction}
         *
         * @param action
         *         the action to be converted
         * @return the corresponding action
         */
        private com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction toCloudEventAction(
                com.bosch.myspin.serverimpl.service.analytics.AnalyticsAction action) {
            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction cloudAction;
            // As above, a null action throws and any constant not listed maps to null.
            switch (action) {
                case START:
                    cloudAction = com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction.START;
                    break;
                case STOP:
                    cloudAction = com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction.STOP;
                    break;
                case SINGULAR:
                    cloudAction = com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction.SINGULAR;
                    break;
                default:
                    cloudAction = null;
                    break;
            }
            return cloudAction;
        }
    }

    /**
     * Binder which is used to forward the local analytics events from the disconnected HMI.
     */
    private class DisconnectedEventBinder extends Binder implements AnalyticsTransmitterBinder {
        @Override
        public void onDisconnectedEvent(AnalyticsEvent disconnectedEvent) {
            // Disconnected events skip the appId fill-in and the type conversion. They enter
            // forwardToCloud as they are.
            Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/Received the following disconnected event: "
                    + disconnectedEvent);
            forwardToCloud(disconnectedEvent);
        }
    }

    /**
     * The delayed LAUNCHER_VISIBILITY STOP upload. While it is neither done nor cancelled, a STOP
     * is being held in its one-second window.
     */
    private ScheduledFuture pendingStopUpload;
    /**
     * Open START events whose groupId a later STOP reuses. The last element is the parent of new
     * VIEW and USER_ACTION events. Entries leave the list only through takeOppositeEvent.
     */
    private CopyOnWriteArrayList<com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent> pendingEvents;
    /**
     * A single thread, so delayed STOP uploads run one at a time, in the order they were
     * scheduled.
     */
    private ScheduledExecutorService scheduler;
    private com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsClient analyticsClient;

    public AnalyticsTransmitterService() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.pendingEvents = new CopyOnWriteArrayList<>();
    }

    /**
     * Forwards the incoming analytics event to the cloud.
     *
     * @param analyticsEvent
     *         the event to forward
     */
    private void forwardToCloud(com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent analyticsEvent) {
        // The language comes from the device's default locale at forwarding time, not from the
        // event.
        Language curLan = new Language(Locale.getDefault().getLanguage());
        RegionImpl mCurrentRegionPlugin = AppComponents.getLauncherApi().getCurrentRegion2();
        // Without a current region the event is dropped entirely: no language or region is set,
        // protocolConnected is not updated and nothing is sent.
        if (mCurrentRegionPlugin != null) {

            String currentRegionCode = mCurrentRegionPlugin.getCode();
            analyticsEvent.setLanguage(curLan);
            analyticsEvent.setRegion(currentRegionCode);

            // Only PROTOCOL_CONNECTION START and STOP change the flag. SINGULAR leaves it
            // unchanged.
            if (analyticsEvent.getEventType() == AnalyticsEventType.PROTOCOL_CONNECTION) {
                if (analyticsEvent.getEventAction() == AnalyticsAction.START) {
                    protocolConnected = true;
                } else if (analyticsEvent.getEventAction() == AnalyticsAction.STOP) {
                    protocolConnected = false;
                }
            }

            // Check if launcher visibilty event, then group event...
            if (analyticsEvent.getEventType() == AnalyticsEventType.LAUNCHER_VISIBILITY) {
                // For LAUNCHER_VISIBILITY, true means the event was consumed: a STOP is delayed or
                // discarded, or a START-STOP pair is dropped. A kept START falls through and is
                // sent now.
                if (handleLauncherVisibility(analyticsEvent)) {
                    return;
                }
            }

            // Check if event needs a parent and a group id...
            if (analyticsEvent.getEventType() == AnalyticsEventType.VIEW || analyticsEvent.getEventType() ==
                    AnalyticsEventType.USER_ACTION) {
                // VIEW and USER_ACTION events need an open parent. With no pending START of any
                // type, the event is discarded.
                if (pendingEvents.isEmpty()) {
                    Logger.logWarning(logTag, "MS-LL:AnalyticsTransmitterService/"
                            + "could not find parent for event of type " + analyticsEvent.getEventType());
                    return;
                }

                // The parent is the most recently added pending START. That may itself be a VIEW
                // or USER_ACTION, so nested starts chain their group ids.
                com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent parent =
                        pendingEvents.get(pendingEvents.size() - 1);
                switch (analyticsEvent.getEventAction()) {
                    case START:
                        analyticsEvent.setParentGroupId(parent.getGroupId());
                        // Each START gets a fresh random group id. Its STOP later reuses it
                        // through takeOppositeEvent.
                        analyticsEvent.setGroupId(UUID.randomUUID().toString());
                        pendingEvents.add(analyticsEvent);
                        break;
                    case STOP:
                        // The parent is read after the matching START is removed, so the STOP's
                        // parent is the last entry still pending; with none left, the STOP keeps
                        // the parent it came with.
                        com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent startEvent =
                                takeOppositeEvent(analyticsEvent);
                        if (!pendingEvents.isEmpty()) {
                            analyticsEvent.setParentGroupId(pendingEvents.get(pendingEvents.size() - 1).getGroupId());
                        }
                        // With no matching START, the STOP is still sent with whatever groupId it
                        // arrived with.
                        if (startEvent != null) {
                            analyticsEvent.setGroupId(startEvent.getGroupId());
                        }
                        break;
                    case SINGULAR:
                        analyticsEvent.setParentGroupId(parent.getGroupId());
                        break;
                    default:
                        break;
                }
            }
            Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/onAnalyticsCloudEvent: "
                    + "reporting following event to cloud sdk: " + analyticsEvent);
            if (analyticsClient != null) {
                analyticsClient.sendAnalyticsEvent(analyticsEvent);
            } else {
                Logger.logWarning(logTag, "MS-LL:AnalyticsTransmitterService/onAnalyticsCloudEvent: "
                        + "Event not sent, because the analytics client is not initialized correctly.");
            }
        }
    }

    /**
     * Takes the opposite event from the pendingEvents and removes it from the list.
     *
     * @return the opposite event
     */
    private com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent takeOppositeEvent(
            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent e) {
        AnalyticsAction ev;
        // Only START and STOP have an opposite. Any other action returns null and leaves the list
        // untouched.
        switch (e.getEventAction()) {
            case START:
                ev = AnalyticsAction.STOP;
                break;
            case STOP:
                ev = AnalyticsAction.START;
                break;
            default:
                return null;
        }

        com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent currentEvent = null;

        // Matching is by type and action only, and the first match wins. With two open VIEW
        // STARTs, a VIEW STOP closes the older one.
        for (com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent item : pendingEvents) {
            if (item.getEventAction() == ev && item.getEventType() == e.getEventType()) {
                currentEvent = item;
                break;
            }
        }

        if (currentEvent != null) {
            // Removing the match means each START is claimed by at most one STOP.
            pendingEvents.remove(currentEvent);
        }

        return currentEvent;
    }

    /**
     * Handle a launcher visibity event. Return true if the event shouldn't be processed anymore.
     */
    private boolean handleLauncherVisibility(
            com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent analyticsEvent) {
        Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                + "Incoming LAUNCHER_VISIBILITY event: " + analyticsEvent);
        switch (analyticsEvent.getEventAction()) {
            case START:

                // START of launcher...
                // Check if a STOP upload is still pending, i.e. it was scheduled less than one second ago
                if (pendingStopUpload != null && !pendingStopUpload.isCancelled() && !pendingStopUpload.isDone() && pendingStopUpload.cancel(false)) {
                    // Drop STOP-START events if START was sent within less than one second after STOP
                    Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                            + "Dropped STOP-START pair due to low time difference");
                    // cancel(false) succeeds only if the STOP task has not started yet. In that
                    // case neither that STOP nor this START is sent, and the earlier START stays
                    // pending with its groupId. Example: STOP at 0 s, START at 0.4 s gives both
                    // dropped. START at 1.2 s: the STOP was already uploaded, so this START gets a
                    // new group.
                    return true;
                }

                // When this is a real start event, generate a new groupId and track the event
                analyticsEvent.setGroupId(UUID.randomUUID().toString());
                // The appended START becomes the parent of the VIEW and USER_ACTION events that
                // follow.
                pendingEvents.add(analyticsEvent);

                Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                        + "Uploading LAUNCHER_VISIBILITY START event: " + analyticsEvent);

                // Do not return here, continue to upload the start event now.
                break;
            case STOP:

                // STOP of launcher...
                if (pendingStopUpload != null && !pendingStopUpload.isCancelled() && !pendingStopUpload.isDone()) {
                    // A second STOP inside the window is discarded; only the first one is
                    // uploaded.
                    Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                            + "STOP event upload already scheduled. Aborting upload of second event: "
                            + analyticsEvent);
                } else {
                    Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                            + "Scheduling timer to upload STOP event: " + analyticsEvent);
                    // uploadStopEvent runs one second later on the scheduler thread, not on the
                    // caller's thread.
                    pendingStopUpload = scheduler.schedule(() -> {
                            uploadStopEvent(analyticsEvent);
                        }, 1, TimeUnit.SECONDS);
                }
                // A STOP is never sent immediately. Returning true keeps forwardToCloud from
                // sending it.
                return true;
            default:
                // LAUNCHER_VISIBILITY events with any other action are never sent.
                return true;
        }
        // Only a kept START reaches this point. Returning false lets forwardToCloud send it right
        // away.
        return false;
    }

    /**
     * Uploads the launcher visibility stop event to the backend (and removes the start event).
     *
     * @param analyticsEvent
     *         the stop event to upload
     */
    private void uploadStopEvent(com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent analyticsEvent) {
        // Take the start event and reuse its groupId
        com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent startEvent =
                takeOppositeEvent(analyticsEvent);

        // Language and region were already set before scheduling. Without a matching pending
        // START, the STOP keeps its own groupId.
        if (startEvent != null) {
            analyticsEvent.setGroupId(startEvent.getGroupId());
        }

        Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/"
                + "Uploading LAUNCHER_VISIBILITY STOP event: " + analyticsEvent);

        // Upload
        com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsClient client = analyticsClient;
        if (client != null) {
            client.sendAnalyticsEvent(analyticsEvent);
        } else {
            Logger.logWarning(logTag, "MS-LL:AnalyticsTransmitterService/uploadStopEvent: "
                    + "Event not sent, because the analytics client is not initialized correctly.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/onBind(" + intent + ")");
        // The client is created on the first bind and shared by both binder kinds. Later binds
        // reuse it.
        if (analyticsClient == null) {
            analyticsClient = new com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsClient(
                    getApplicationContext());
            analyticsClient.startAnalyticsService();
            // The crash of the last run, if any, is sent once analytics starts.
            AnalyticsEvent lastCrash = LastCrashEventLoader.loadLastCrashEvent(getApplicationContext());
            if (lastCrash != null) {
                analyticsClient.sendAnalyticsEvent(lastCrash);
            }
        }

        // Calling equals on the constant tolerates a null action. Only this exact action gets the
        // DisconnectedEventBinder; any other action, null included, gets the
        // AnalyticsServiceBinder.
        if ("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE".equals(intent.getAction())) {
            return new DisconnectedEventBinder();
        } else {
            return new AnalyticsServiceBinder();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/onCreate()");
    }

    @Override
    public void onDestroy() {
        // Resetting the static flag means a new service instance starts disconnected. After the
        // client is cleared, events reaching AnalyticsServiceBinder are logged and skipped.
        protocolConnected = false;
        Logger.logInfo(logTag, "MS-LL:AnalyticsTransmitterService/onDestroy()");
        if (analyticsClient != null) {
            analyticsClient = null;
        }
        scheduler.shutdown();
        super.onDestroy();
    }
}
