package com.bosch.myspin.serversdk;

/**
 * Marker interface for data passed to an {@link UpdateListener}.
 */
public interface Marker {
}
