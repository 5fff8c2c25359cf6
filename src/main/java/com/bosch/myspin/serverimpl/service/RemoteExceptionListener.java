package com.bosch.myspin.serverimpl.service;

import unnamed.AppId;

/**
 * Implementations are registered through RemoteExceptionManager.addExceptionListener and must not
 * be null.
 */
interface RemoteExceptionListener {
    /**
     * Called if a remote exception has happened for the specified appId.
     * This can either mean that the corresponding client's binder died or
     * that linking to it caused a {@link android.os.RemoteException}.
     */
    void onRemoteException(AppId appId);
}
