/*
 * Describes one app: its identity, text, icon URL, availability and launchability, its
 * ProviderConfig, capability set, account providers, install time and extra string pairs, plus a
 * method that builds the Intent to start it from a given Context.
 */
package com.bosch.myspin.launcherlib;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AppDescriptor {
    String getPackageName();

    String getDescription();

    String getLabel();

    String getIconUrl();

    AppIcon getConnectionStatus();

    boolean isLaunchable();

    AppType getAvailability();

    ProviderConfig getConfig();

    Set<AppMetadata> getCapabilities();

    List<AccountProvider> getAccounts();

    Intent createLaunchIntent(Context context, boolean b);

    long getInstallTime();

    Map<String, String> getExtras();

}
