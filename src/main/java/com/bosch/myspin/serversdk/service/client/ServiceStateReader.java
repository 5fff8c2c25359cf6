/*
 * Reads a state integer that another package publishes through its content provider.
 * getMySpinState builds a content URI from the package name, acquires a provider client for it,
 * invokes the provider's "GET_MYSPIN_SERVICE_STATE" call and reads the state extra from the
 * returned bundle, falling back to -1 when no reply bundle is obtained.
 */
package com.bosch.myspin.serversdk.service.client;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import unnamed.Logger;

public class ServiceStateReader {

    private static Uri buildServiceStateUri(final String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("package name must not be null or empty!");
        }
        String providerUri = "content://$packageName$.service.state".replace("$packageName$", packageName);
        return Uri.parse(providerUri);
    }

    public int getMySpinState(final Context applicationContext, final String packageName) {
        // Stays -1 when the resolver or provider client is missing, the call throws
        // RemoteException, or the call returns no bundle.
        int state = -1;
        ContentResolver contentResolver = applicationContext.getContentResolver();
        if (contentResolver == null) {
            return state;
        }
        // A null or empty package name throws IllegalArgumentException here, which is not caught
        // and reaches the caller.
        Uri uri = buildServiceStateUri(packageName);
        Logger.logInfo(Logger.LogCategory.MySpinProtocol, "getMySpinState " + uri);
        ContentProviderClient client = null;
        Bundle result = null;
        try {
            client = contentResolver.acquireContentProviderClient(uri);
            if (client != null) {
                result = client.call("GET_MYSPIN_SERVICE_STATE", null, null);
            }
        } catch (final RemoteException e) {
            Logger.logWarning(Logger.LogCategory.MySpinProtocol, "getMySpinState Remote Exception: " + e.getMessage());
        } finally {
            // Runs in finally so the acquired client is released even after a RemoteException.
            if (client != null) {
                client.release();
            }
        }

        if (result != null){
            // Bundle.getInt returns 0 when the key is absent, so a reply without the extra gives
            // 0, not -1.
            state = result.getInt("com.bosch.myspin.EXTRA_MYSPIN_STATE");
        }
        return state;

    }
}
