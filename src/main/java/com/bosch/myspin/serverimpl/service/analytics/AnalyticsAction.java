package com.bosch.myspin.serverimpl.service.analytics;

/**
 * Whether an analytics event starts or stops a period, or stands alone.
 */
public enum AnalyticsAction {
    START,
    STOP,
    SINGULAR
}
