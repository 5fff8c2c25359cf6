/*
 * Builds intents for a whitelisted app's settings or uninstall action, and for stopping or
 * launching an app by package name.
 */
package com.bosch.myspin.serverimpl.service;

import android.content.Intent;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

/**
 * Factory for intents that act on apps.
 */
public interface IntentFactory {
    Intent createSettingsIntent(WhitelistApp app);
    Intent createUninstallIntent(WhitelistApp app);
    Intent createStopIntent(String packageName);
    Intent createLaunchIntent(String packageName);
}
