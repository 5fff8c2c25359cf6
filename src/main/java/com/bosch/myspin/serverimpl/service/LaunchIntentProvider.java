package com.bosch.myspin.serverimpl.service;

import android.content.Intent;

/**
 * Gives the intent that starts an app, or one of this package's virtual apps.
 */
public interface LaunchIntentProvider {

    /** @return the launch intent of the package, null if it has none. */
    Intent getLaunchIntent(String packageName);

    /** @return the intent of this package's activity that starts the virtual app, null if none. */
    Intent getVirtualAppLaunchIntent(String virtualAppId);
}
