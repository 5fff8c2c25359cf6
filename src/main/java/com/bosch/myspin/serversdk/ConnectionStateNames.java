/*
 * Maps the service's numeric connection states to names for logging; any other value, such as 1,
 * prints as UNKNOWN with its number, for example UNKNOWN(1).
 */
package com.bosch.myspin.serversdk;

/**
 * Names of the connection states of the projection service, for the logs.
 */
public final class ConnectionStateNames {

    private ConnectionStateNames() {
    }

    public static String getStateName(int state) {
        switch (state) {
            case 0:
                return "IDLE";
            case 2:
                return "SERVICE_IN_CONNECTION";
            case 3:
                return "CONNECTED";
            case 4:
                return "PROTOCOL_CONNECTED";
            case 5:
                return "SERVICE_STARTED";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
