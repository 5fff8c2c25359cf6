package com.bosch.myspin.serverimpl.service;

import android.os.Bundle;

import unnamed.AppId;
import unnamed.ClientApp;

/**
 * Callbacks about client apps and the service state.
 */
public interface ClientCallback {
    void onAppConnected(ClientApp associatedApp);
    void onAppDisconnected(ClientApp associatedApp);
    void onAppSuspended(ClientApp suspendedApp);
    void onAppRegistered2(ClientApp componentDescription);
    void onAppRemoved(ClientApp removedApp);
    void onConfigurationChanged(Bundle config);
    void onServiceStopped();
    void onServiceStarted();

    /**
     * Unlike the other callbacks, this one identifies the client by AppId and a plain int state,
     * not by a ClientApp.
     */
    void onClientStateChanged(AppId appId, int clientState);
}
