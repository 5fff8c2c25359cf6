/*
 * Holds one app's values and decides how to start it. A Builder fills a single instance field by
 * field, and build returns that very instance, so a builder must not be reused or changed after
 * build. createLaunchIntent picks the start path by kind: virtual apps first, then web apps, then
 * the package manager's launch intent. Several descriptor getters map onto fields of other names;
 * for example, isLaunchable reports the whitelisted flag.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bosch.myspin.launcherlib.AccountProvider;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppIcon;
import com.bosch.myspin.launcherlib.AppMetadata;
import com.bosch.myspin.launcherlib.AppType;
import com.bosch.myspin.launcherlib.ProviderConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One app of the whitelist, as the launcher offers it: an installed app, a virtual app of this
 * launcher (started through its own activity) or a web app (started through the web app activity).
 */
public class AppEntry implements AppDescriptor {

    /**
     * Defaults to NATIVE when the builder never sets a type.
     */
    private AppType type = AppType.NATIVE;
    private String packageName;
    private String label;
    private String title;
    private int order;
    private long updateTime;
    private long installTime;
    private boolean virtual;
    private String virtualActivity;
    /**
     * Extras and capability names start as immutable empty collections and categories as an empty
     * set until the builder replaces them; accounts stay null until setConfig.
     */
    private Map<String, String> extras = Collections.emptyMap();
    private List<String> capabilityNames = Collections.emptyList();
    private String connectionInfo;
    private boolean navigable;
    private boolean whitelisted;
    private Set<AppMetadata> categories = new HashSet<>();
    private Drawable icon;
    private String iconUrl;
    private Drawable previewIcon;
    private String banner;
    private ProviderConfig config;
    private String webAppActivity;
    private List<AccountProvider> accounts;

    public AppEntry() {
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the virtual app's identifier, which its activity declares; null for other apps
     */
    @Override
    public String getDescription() {
        // Only virtual apps have a description, and it is the package name field.
        return isVirtual() ? getPackageName() : null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public AppIcon getConnectionStatus() {
        // A new object on each call, built from the icon, the title, no third value and the order.
        return new AppIconData(icon, title, null, order);
    }

    @Override
    public boolean isLaunchable() {
        // Launchable and installed both read the whitelisted flag, which setInstalled and
        // setWhitelisted write.
        return isInstalled();
    }

    @Override
    public AppType getAvailability() {
        return type;
    }

    @Override
    public ProviderConfig getConfig() {
        return config;
    }

    @Override
    public Set<AppMetadata> getCapabilities() {
        return categories;
    }

    @Override
    public List<AccountProvider> getAccounts() {
        return accounts;
    }

    /**
     * @param newTask true to start the app in a task of its own
     * @return the intent that starts the app, or null when it can't be started
     */
    @Override
    public Intent createLaunchIntent(Context context, boolean newTask) {
        Intent intent;
        // The virtual flag is checked before the type, so a virtual entry typed WEB still starts
        // through its own activity.
        if (isVirtual()) {
            // Both activities are resolved inside this app's own package, not under the entry's
            // package name.
            intent = virtualActivity == null ? null
                    : new Intent().setComponent(new ComponentName(context.getPackageName(), virtualActivity));
        } else if (type == AppType.WEB) {
            // A web app needs both the activity name and a config; the config's base URL travels
            // as the web-app URL extra.
            intent = webAppActivity == null || config == null ? null
                    : new Intent().setComponent(new ComponentName(context.getPackageName(), webAppActivity))
                    .putExtra("com.bosch.myspin.EXTRA_WEB_APP_URL", config.getBaseUrl());
        } else {
            // The package manager returns null when the package has no launcher activity or is not
            // installed.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // The new-task flag is added only to a real intent; a null result passes through
        // unchanged.
        if (intent != null && newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public long getInstallTime() {
        return installTime;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isInstalled() {
        return whitelisted;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isNavigable() {
        return navigable;
    }

    public String getName() {
        return title;
    }

    public String getIdentifier() {
        return packageName;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    @Override
    public String toString() {
        return "AppEntry{" + packageName + ", " + type + ", installed=" + whitelisted + "}";
    }

    /**
     * Builds an {@link AppEntry} from a cloud app's values.
     */
    public static class Builder {
        private final AppEntry entry = new AppEntry();

        public Builder setType(AppType type) {
            entry.type = type;
            return this;
        }

        public Builder setLabel(String label) {
            entry.label = label;
            return this;
        }

        public Builder setUpdateTime(long updateTime) {
            entry.updateTime = updateTime;
            return this;
        }

        public Builder setPackageName(String packageName) {
            entry.packageName = packageName;
            return this;
        }

        /**
         * The label stands in for a missing title.
         */
        public Builder setTitle(String title, String label) {
            // Null or empty titles fall back to the label: title "" with label "Maps" stores
            // "Maps".
            entry.title = title != null && !title.isEmpty() ? title : label;
            return this;
        }

        /**
         * Also overwrites updateTime, so whichever of setOrder and setUpdateTime runs last decides
         * it.
         */
        public Builder setOrder(int order, long updateTime) {
            entry.order = order;
            entry.updateTime = updateTime;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            entry.installTime = installTime;
            return this;
        }

        /**
         * activityName is the class started in this app's package when the entry is virtual; a
         * null name makes the launch intent null.
         */
        public Builder setVirtual(boolean virtual, String activityName) {
            entry.virtual = virtual;
            entry.virtualActivity = activityName;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            entry.extras = extras;
            return this;
        }

        public Builder setCapabilities(List<String> capabilities) {
            entry.capabilityNames = capabilities;
            return this;
        }

        public Builder setConnectionInfo(String connectionInfo) {
            entry.connectionInfo = connectionInfo;
            return this;
        }

        public Builder setNavigable(boolean navigable) {
            entry.navigable = navigable;
            return this;
        }

        public Builder setInstalled(boolean installed) {
            entry.whitelisted = installed;
            return this;
        }

        public Builder setCategories(Set<AppMetadata> categories) {
            entry.categories = categories;
            return this;
        }

        public Builder setIcons(Drawable icon, String iconUrl, Drawable previewIcon, String banner) {
            entry.icon = icon;
            entry.iconUrl = iconUrl;
            entry.previewIcon = previewIcon;
            entry.banner = banner;
            return this;
        }

        /**
         * Supplies what a web app needs to start, the config and activity, and the account list
         * that getAccounts returns as given.
         */
        public Builder setConfig(ProviderConfig config, String webAppActivity, List<AccountProvider> accounts) {
            entry.config = config;
            entry.webAppActivity = webAppActivity;
            entry.accounts = accounts;
            return this;
        }

        public AppEntry build() {
            return entry;
        }
    }
}
