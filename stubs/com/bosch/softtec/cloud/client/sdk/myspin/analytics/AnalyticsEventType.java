package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

/**
 * Stand-in for the cloud SDK's analytics event type.
 */
public enum AnalyticsEventType {
    PROTOCOL_CONNECTION,
    APP_REGISTRATION,
    APP_VISIBILITY,
    LAUNCHER_VISIBILITY,
    VIEW,
    USER_ACTION,
    CRASH
}
