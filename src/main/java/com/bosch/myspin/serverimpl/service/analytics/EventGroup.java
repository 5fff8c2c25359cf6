package com.bosch.myspin.serverimpl.service.analytics;

/**
 * The kind of an analytics event; a START and its STOP belong to the same group.
 */
public enum EventGroup {
    PROTOCOL_CONNECTION,
    APP_REGISTRATION,
    APP_VISIBILITY
}
