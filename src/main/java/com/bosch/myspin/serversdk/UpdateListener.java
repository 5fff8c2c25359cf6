package com.bosch.myspin.serversdk;

/**
 * Listener for updates.
 */
public interface UpdateListener {
    /**
     * Invoked when data is received.
     *
     * @param data the received data.
     */
    void onUpdate(Marker data);

}
