package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;

/**
 * The binder of the analytics transmitter service that takes the launcher's own events.
 */
public interface AnalyticsTransmitterBinder {
    void onDisconnectedEvent(AnalyticsEvent event);
}
