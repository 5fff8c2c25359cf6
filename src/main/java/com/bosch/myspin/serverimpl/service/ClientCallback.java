package com.bosch.myspin.serverimpl.service;

import android.os.Bundle;

import unnamed.AppId;

/**
 * Requests of client apps that the service carries out (methods 19 to 22).
 */
public interface ClientCallback {
    void onOpenLauncherRequest();
    void onInitiatePhoneCallRequest(Bundle bundle);
    void onDisconnectRequest();

    /**
     * Unlike the other callbacks, this one identifies the client by AppId and a plain int state.
     */
    void onLauncherAppState(AppId appId, int launcherAppState);
}
