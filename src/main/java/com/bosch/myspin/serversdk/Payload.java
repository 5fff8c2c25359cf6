package com.bosch.myspin.serversdk;

/**
 * Marker interface for data passed to a {@link ConnectionListener}.
 */
public interface Payload {
}
