package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

import unnamed.ServiceException;

/**
 * Stand-in for the cloud SDK's analytics service.
 */
public interface AnalyticsService {

    void sendEvent(AnalyticsEvent event) throws ServiceException;
}
