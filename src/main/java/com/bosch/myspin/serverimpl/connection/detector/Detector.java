package com.bosch.myspin.serverimpl.connection.detector;

/**
 * A way of detecting a head unit (for example its UDP announcement).
 */
interface Detector {

    boolean isRunning();

    void start();

    void stop();
}
