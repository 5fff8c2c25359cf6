/*
 * Records what the launcher calls through the bound init interface: startMySpinService keeps the
 * latest extras and stopMySpinService counts its calls, while the other two calls are ignored.
 * Tests read both fields directly.
 */
package com.bosch.myspin.launcherlib.internal;

import android.os.Bundle;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.util.List;

import unnamed.IMySpinInitInterface;

/**
 * The projection service's init interface as a test binds it: it records the launcher's calls.
 */
class FakeInitService extends IMySpinInitInterface.Stub {
    Bundle startExtras;
    /**
     * Counts every call, so a test can tell one stop from several.
     */
    int stops;

    @Override
    public void stopMySpinService() {
        stops++;
    }

    @Override
    public void startMySpinService(Bundle extras) {
        startExtras = extras;
    }

    @Override
    public void configureConnectedScreen(ConnectedScreenConfiguration configuration, String connectionText) {
    }

    @Override
    public void addWhitelistedApps(List<WhitelistApp> whitelistedApps) {
    }
}
