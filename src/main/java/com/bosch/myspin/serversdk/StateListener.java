package com.bosch.myspin.serversdk;

/**
 * Listener for state changes.
 */
public interface StateListener {

    /**
     * Invoked when the state changes.
     *
     * @param connected the new state.
     */
    void onStateChanged(boolean connected);
}
