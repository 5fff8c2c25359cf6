package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

/**
 * Stand-in for the cloud SDK's analytics event action: an event starts or stops a span, or
 * stands alone.
 */
public enum AnalyticsAction {
    START,
    STOP,
    SINGULAR
}
