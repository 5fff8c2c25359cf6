package com.bosch.myspin.serversdk;

/**
 * Thrown by {@link ServerSdk} when a call cannot be served, for example while no head unit is
 * connected.
 */
public class ServerSdkException extends Exception {

    public ServerSdkException(String message) {
        super(message);
    }
}
