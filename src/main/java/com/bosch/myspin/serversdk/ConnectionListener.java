/*
 * Callback contract for a connection's start, each received Payload, and its end.
 */
package com.bosch.myspin.serversdk;

public interface ConnectionListener {
    void onConnected();

    void onPayload(final Payload payload);

    void onDisconnected();
}
