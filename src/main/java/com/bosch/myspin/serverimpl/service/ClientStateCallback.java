package com.bosch.myspin.serverimpl.service;

import unnamed.AppClient;

/**
 * Told by the client registry how a registered client's state changes.
 */
public interface ClientStateCallback {
    void onAppRegistered(AppClient app);
    void onAppResumed(AppClient app);
    void onAppPaused(AppClient app);
    void onAppAttributesChanged(AppClient app);
    void onAppUnregistered(AppClient app);
}
