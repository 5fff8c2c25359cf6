package com.bosch.myspin.serversdk;

/**
 * Listener for finished actions.
 */
public interface ActionListener {
    /**
     * Invoked when the action is finished.
     */
    void onFinished();

}
