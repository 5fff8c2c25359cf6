/*
 * Answers version questions: the launcher library's own fixed version, the cloud core's version
 * name from the SDK components, and the display name of the cloud configuration in use.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;

import com.bosch.myspin.launcherlib.LauncherSettings;

import unnamed.AppComponents;
import unnamed.NewsManager;

/**
 * The launcher library's version information and its news settings.
 */
class NewsProvider implements LauncherSettings, NewsManager {

    /**
     * A fixed string returned as is by getLauncherLibVersion.
     */
    static final String LAUNCHER_LIB_VERSION = "1.0";

    private final Context context;

    NewsProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLauncherLibVersion() {
        return LAUNCHER_LIB_VERSION;
    }

    @Override
    public String getCloudCoreVersion() {
        return AppComponents.getSdkComponents().getVersionInfo().getVersion().getName();
    }

    @Override
    public String getCloudConfigurationDisplayName() {
        return AppComponents.getInstance().getConfiguration().getDisplayName();
    }
}
