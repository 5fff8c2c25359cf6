package com.bosch.myspin.wlan;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the connectivity states of the {@link WlanService}.
 */
public interface IConnectivityCallback extends IInterface {

    void onConnectivityStateChanged(ConnectivityState state) throws RemoteException;
}
