package com.bosch.myspin.serversdk.service.client;

import android.os.Bundle;

/**
 * The app's link to the projection service, as the SDK's features use it.
 */
public interface ConnectionInfo {

    /**
     * Calls a method of the service (see the method ids of the service's RemoteMethodManager).
     * The caller's package name and process id are added to the data.
     */
    void sendMessage(int what, Bundle data);
}
