package com.bosch.myspin.serversdk;

/**
 * Listener for status values.
 */
public interface ValueListener {
    /**
     * Invoked when a status is received.
     *
     * @param status the received status
     */
    void onStatus(int status);

}
