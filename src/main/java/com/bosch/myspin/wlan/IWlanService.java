package com.bosch.myspin.wlan;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound page may ask of the {@link WlanService}.
 */
public interface IWlanService extends IInterface {

    /** Adds a listener; it is told the current state at once. */
    void addListener(IConnectivityCallback listener) throws RemoteException;

    void removeListener(IBinder listener) throws RemoteException;

    void recheckPermissions() throws RemoteException;

    void retryConnection() throws RemoteException;
}
