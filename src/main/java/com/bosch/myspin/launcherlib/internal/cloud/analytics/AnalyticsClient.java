package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.content.Context;

import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEventType;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import unnamed.AppComponents;
import unnamed.ClientFactory;
import unnamed.CloudClient;
import unnamed.Logger;
import unnamed.ServiceException;

/**
 * Internal class to wrap the AnalyticsService of the MyCloud.
 */
public class AnalyticsClient {

    private static final Logger.LogCategory logTag = Logger.LogCategory.LauncherSDK;

    /**
     * A {@link CloudClient} instance.
     */
    private CloudClient cloudClient;

    /**
     * Creates the client with a cloud client for the given context.
     *
     * @param applicationContext
     *         the application context
     */
    public AnalyticsClient(Context applicationContext) {
        cloudClient = ClientFactory.createCloudClient(applicationContext);
    }

    /**
     * Sends an {@link AnalyticsEvent} instance to the cloud if analytics is enabled.
     *
     * @param appEvent
     *         the {@link AnalyticsEvent} which should be sent
     */
    public void sendAnalyticsEvent(AnalyticsEvent appEvent) {

        // Sending depends on getVoiceAvailability() returning ENABLED. In any other state the
        // event is dropped without logging.
        if (MySpinLauncher.getInstance().getApi().getVoiceAvailability() == LauncherApi.AvailabilityState.ENABLED) {
            try {
                // The sdkVersion is replaced with this SDK's version for PROTOCOL_CONNECTION
                // events and for appIds containing "com.bosch.myspin". Other apps keep the version
                // they reported.
                if (appEvent != null && appEvent.getAppId() != null && (AnalyticsEventType.PROTOCOL_CONNECTION.equals
                        (appEvent.getEventType()) || appEvent.getAppId().contains("com.bosch" +
                        ".myspin"))) {
                    appEvent.setSdkVersion(AppComponents
                            .getSdkComponents().getVersionInfo().getVersion().getName());
                }
                // A ServiceException is logged and swallowed, and the event is lost.
                cloudClient.getService(AnalyticsService.class).sendEvent(appEvent);
            } catch (ServiceException e) {
                Logger.logError(logTag, "MS-LL:AnalyticsClient/Can't send the AnalyticsEvent.", e);
            }
        }
    }

    /**
     * Tries to retrieve the AnalyticsService in order to start it.
     */
    void startAnalyticsService() {
        try {
            // The returned service is not kept. The call matters only for fetching it once.
            cloudClient.getService(AnalyticsService.class);
        } catch (ServiceException e) {
            Logger.logWarning(logTag, "MS-LL:AnalyticsClient/Can't start the AnalyticsService.", e);
        }
    }
}
