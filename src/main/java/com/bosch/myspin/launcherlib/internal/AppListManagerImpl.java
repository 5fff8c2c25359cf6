/*
 * Keeps one cached list of app entries built from the stored region's cloud whitelist, answers
 * filtered queries over it and tells registered listeners when it changes. loadApps requests an
 * update; onUpdateResult maps the outcome, applies accepted changes, rebuilds the list through
 * getInternalAllApps2 and posts an UPDATE event to the main thread. Every filtering query rebuilds
 * the list first when it is empty. PackageChangeReceiver forwards package broadcasts to
 * onPackageChanged2, which recomputes one entry's installed flag. Each successful rebuild, and the
 * clearing on a lost region, logs out web-app sessions whose account providers disappeared.
 */
package com.bosch.myspin.launcherlib.internal;

import static java.lang.String.format;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppListResult;
import com.bosch.myspin.launcherlib.AccountProvider;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.ProviderConfig;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.AppType;
import com.bosch.myspin.launcherlib.AppMetadata;
import com.bosch.myspin.launcherlib.internal.oauth.WebAppLoginManager;
import com.bosch.myspin.serverimpl.whitelist.Whitelists;

import org.apache.thrift.TException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import unnamed.ServiceException;
import unnamed.AppComponents;
import unnamed.WhitelistRequest;
import unnamed.TimestampedValue;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.RegionNotSetException;
import unnamed.NoRegionException;
import unnamed.ClientFactory;
import unnamed.CloudClient;
import unnamed.FeatureStateManager;
import unnamed.HttpClient;
import unnamed.AppListService;
import unnamed.CloudApplication;
import unnamed.CloudCategory;
import unnamed.CloudAccount;
import unnamed.Whitelist;

public class AppListManagerImpl implements AppRepository {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.LauncherSDK;
    /**
     * Shared instance created by the first getInstance call and dropped by resetInstance; it keeps
     * the application context for its whole life.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppListManagerImpl sInstance;
    private final Context appContext;
    private final AppRegionStore regionStore;
    private final CloudClient cloudService;
    private final WebAppLoginManager loginManager;
    /**
     * Registered listeners; every read and write happens under LOCK, and addEventListener keeps
     * out duplicates.
     */
    private final List<AppEventListener> appListChangeListeners = new ArrayList<>();
    /**
     * Static, so it guards the listener list across every instance, including one built after
     * resetInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Current app entries; getInternalAllApps2 replaces the whole list, a lost region clears it,
     * and an empty list makes the filtering queries rebuild before answering.
     */
    private List<AppEntry> apps = new ArrayList<>();

    /**
     * The region store and cloud client get the application context, while the login manager
     * receives the caller's context as given.
     */
    private AppListManagerImpl(Context context) {
        Logger.logInfo(LOG_CATEGORY, format("MS-LL:AppListManagerImpl/AppListManagerImpl() called with: context = [%s]", context));
        appContext = context.getApplicationContext();
        regionStore = new AppRegionStore(context.getApplicationContext());
        cloudService = ClientFactory.create(context.getApplicationContext());
        loginManager = new WebAppLoginManager(context,
                                              new com.bosch.myspin.launcherlib.internal.oauth.AuthHelper(),
                                              new com.bosch.myspin.launcherlib.internal.oauth.TokenStore(context),
                                              new HttpClient(context));
    }

    /**
     * Runs every callback while holding LOCK, so listeners cannot be added or removed from another
     * thread mid-delivery; it is reached only through the main-thread post in
     * notifyAppListChanged.
     */
    private void notifyListeners(final AppEvent appEvent) {
        synchronized (LOCK) {
            for (AppEventListener appEventListener : appListChangeListeners) {
                appEventListener.onAppEvent(appEvent);
            }
        }
    }

    private void onUpdateResult(AppListCallback callback, TimestampedValue result) {
        Logger.logInfo(LOG_CATEGORY, format("MS-LL:AppListManagerImpl/loadUpdate(...) onResult: %s",
                                         result.getValue().name()));
        // A CHANGES value from the service becomes DEACTIVATED when the SDK is deactivated, so no
        // update is applied below; values convertResult does not map come back as null.
        AppListResult state = convertResult(result);
        if (AppListResult.CHANGES.equals(state)) {
            try {
                // The update is applied first, so that the region store, AppComponents, the app
                // list and listeners all see the new whitelist. Any of the listed failures turns
                // the result into ERROR, and listeners are not notified.
                cloudService.getService(AppListService.class).applyUpdate();
                Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/loadUpdate(...) onResult: -> applyUpdate()");
                new AppRegionStore(appContext).refresh();
                AppComponents.getInstance().refresh();
                // the apps of the new whitelist replace the old ones
                getInternalAllApps2();
                Logger.logInfo(LOG_CATEGORY, format("MS-LL:AppListManagerImpl/loadUpdate() onAppListChanged: %s", apps));
                notifyAppListChanged(AppEvent.UPDATE);
            } catch (IllegalStateException | TException | IOException | ServiceException e) {
                Logger.logError(LOG_CATEGORY, "MS-LL:AppListManagerImpl/onResult (CHANGES): " + "Whitelist-update could not be applied: ", e);
                state = AppListResult.ERROR;
            } catch (RegionNotSetException e) {
                Logger.logWarning(LOG_CATEGORY, "MS-LL:AppListManagerImpl/onResult (CHANGES): "
                        + "Region is no longer valid: " + e.getMessage());
                // Copied first because clear() empties this same list object, and the old entries
                // are needed to find the sessions to end.
                final List<AppEntry> appsBeforeClear = new ArrayList<>(apps);
                apps.clear();
                clearLoginSessions(appsBeforeClear);
                state = AppListResult.CURRENT_REGION_NOT_SUPPORTED;
            }
        }
        // ALREADY_RUNNING produces no callback at all; every other state, including an ERROR set
        // by the catch blocks above or a null from convertResult, is passed on.
        if (!AppListResult.ALREADY_RUNNING.equals(state)) {
            callback.onAppsLoaded(state);
        }
    }

    /**
     * Finds the entry whose package name equals the broadcast package and recomputes its installed
     * flag; unknown packages change nothing and send no event. For a web entry the check uses the
     * companion package from its provider config, which must be present or requireNonNull throws.
     */
    private void onPackageChanged2(final String packageScheme) {

        Logger.logInfo(LOG_CATEGORY,
                    "MS-LL:AppListManagerImpl/onPackageChanged() called with: packageScheme = "
                            + "[" + packageScheme + "]");
        for (AppEntry appEntry : apps) {
            if (appEntry.getPackageName().equals(packageScheme)) {
                String packageName = null;
                AppEntry webApp;
                if (AppType.WEB.equals(AppType.fromValue(appEntry.getAvailability().getValue()))) {
                    webApp = appEntry;
                    final ProviderConfig config = webApp.getConfig();
                    Objects.requireNonNull(config);
                    packageName = config.getPackageName();
                }
                appEntry.setWhitelisted(isWhitelisted(appEntry.getPackageName(),
                                                      appEntry.getAvailability(),
                                                      packageName));
                AppComponents.getInstance().refresh();
                // Listeners get INSTALLATION_STATE after any match, even when the flag keeps its
                // value.
                notifyAppListChanged(AppEvent.INSTALLATION_STATE);
                // Only the first matching entry is updated; later entries with the same package
                // keep their flag.
                break;
            }
        }
    }

    /**
     * The next getInstance call builds a fresh instance; listeners registered on the old one are
     * not carried over.
     */
    static void resetInstance() {
        sInstance = null;
    }

    /**
     * The context matters only on the call that creates the instance; later calls ignore it.
     */
    static AppListManagerImpl getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new AppListManagerImpl(c);
        }
        return sInstance;
    }

    /**
     * For each app from before the update, logs out every account provider that the matching app
     * after the update no longer lists. Providers still listed after the update are skipped. An
     * app with no match afterwards has all of its providers logged out.
     */
    private void clearLoginSessions(final List<AppEntry> appsBeforeWhitelistUpdate) {
        List<AppEntry> appsWithAccountsAfterWhitelistUpdate = getInternalWebAppsWithLogin2();
        for (AppEntry appBeforeWhitelistUpdate : appsBeforeWhitelistUpdate) {
            AppEntry appAfterWhitelistUpdate = null;
            // No break here, so if two entries share a package name the last one wins.
            for (AppEntry appWithAccount : appsWithAccountsAfterWhitelistUpdate) {
                if (appBeforeWhitelistUpdate.getPackageName().equals(appWithAccount.getPackageName())) {
                    appAfterWhitelistUpdate = appWithAccount;
                }
            }
            // Apps with a null account list have nothing to log out.
            if (appBeforeWhitelistUpdate.getAccounts() != null) {
                {
                    List<AccountProvider> accounts = appBeforeWhitelistUpdate.getAccounts();
                    Objects.requireNonNull(accounts);
                    for (AccountProvider account : accounts) {
                        if (appAfterWhitelistUpdate != null) {
                            List<AccountProvider> accountsAfterUpdate = appAfterWhitelistUpdate.getAccounts();
                            Objects.requireNonNull(accountsAfterUpdate);
                            // Matching relies on AccountProvider equality; a provider kept by the
                            // same package survives, while one dropped, or whose app is no longer
                            // a web app with providers, is logged out.
                            if (accountsAfterUpdate.contains(account)) {
                                continue;
                            }
                        }
                        // The logout outcome is ignored.
                        account.logout((status, exception) -> {
                            //no-op
                        });
                    }
                }
            }
        }
    }

    /**
     * Turns each cloud application into an AppEntry, dropping ones it cannot place. The launcher's
     * own package info, with activities and metadata, is read once and searched for virtual-app
     * and web-app activities.
     */
    private List<AppEntry> convertCloudApplicationsToApps2(List<CloudApplication> cloudAppList) {
        Logger.logInfo(LOG_CATEGORY, format(
                "MS-LL:AppListManagerImpl/convertCloudApplicationsToApps() called with: cloudAppList size = [%s]", cloudAppList.size()));
        PackageManager packageManager = appContext.getPackageManager();
        ArrayList<AppEntry> appEntries = new ArrayList<>();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Logger.logError(LOG_CATEGORY, "MS-LL:AppListManagerImpl/Could not load package info, so no virtual apps can be detected!", e);
            // Without package info no virtual-app activity can be found, so every virtual app is
            // dropped below and web entries get no web-app activity.
            packageInfo = null;
        }
        for (CloudApplication cloudApp : cloudAppList) {
            String activity = findVirtualAppActivity(packageInfo, cloudApp);
            // Does not depend on cloudApp, so every entry gets the same web-app activity.
            String webAppActivity = findWebAppActivity(packageInfo);
            Whitelist whitelist = AppComponents.getInstance().getWhitelist();
            AppType appType = AppType.fromValue(cloudApp.getPlatform().getType());
            // Kept only when the platform type maps to an AppType and, for a virtual app, an
            // activity declares its identifier; e.g. a virtual app whose package name no
            // activity's identifier metadata names gets a null activity and is skipped.
            if ((!cloudApp.isVirtual() || activity != null) && appType != null) {
                // Icons are loaded only when an icon URL exists, with the current whitelist passed
                // to the loader; otherwise the drawable is null.
                Drawable icon = cloudApp.getIcon() != null && cloudApp.getIcon().getUrl() != null
                                ? ImageLoader.getInstance().load(appContext, cloudApp.getIcon().getUrl(), whitelist)
                                : null;
                Drawable previewIcon = cloudApp.getPreviewIcon() != null && cloudApp.getPreviewIcon().getUrl() != null
                                       ? ImageLoader.getInstance().load(appContext, cloudApp.getPreviewIcon().getUrl(), whitelist)
                                       : null;

                Set<AppMetadata> categories = new HashSet<>();
                for (CloudCategory category :
                        cloudApp.getCategories()) {
                    categories.add(new CategoryImpl(category));
                }

                ProviderConfig config = cloudApp.getWebConfig() != null
                                        ? new ProviderConfig(cloudApp.getWebConfig().getUrl(),
                                                             cloudApp.getWebConfig().getAuthUrl(),
                                                             cloudApp.getWebConfig().getTokenUrl(),
                                                             cloudApp.getWebConfig().getPackageName())
                                        : null;

                // Stays null without login providers and becomes an empty list for an empty
                // provider list; both count as having no login in getInternalWebAppsWithLogin2.
                List<AccountProvider> accountProviders = null;
                if (cloudApp.getLoginProviders() != null) {
                    accountProviders = new ArrayList<>();
                    for (CloudAccount cloudAccount : cloudApp.getLoginProviders()) {
                        accountProviders.add(new com.bosch.myspin.launcherlib.internal.oauth.WebAppAccountProvider(
                                cloudApp.getPackageName(),
                                cloudAccount,
                                loginManager
                        ));
                    }
                }

                String packageName = null;
                // For web apps the companion package from the web config is what isWhitelisted
                // checks for installation.
                if (AppType.WEB.equals(AppType.fromValue(cloudApp.getPlatform().getType()))) {
                    packageName = cloudApp.getWebConfig().getPackageName();
                }

                AppEntry.Builder builder = new AppEntry.Builder();
                // The installed flag is computed here through isWhitelisted and changes later only
                // through onPackageChanged2 or a rebuild.
                builder.setType(AppType.fromValue(cloudApp.getPlatform().getType()))
                        .setLabel(cloudApp.getLabel())
                        .setUpdateTime(cloudApp.getUpdateTime())
                        .setPackageName(cloudApp.getPackageName())
                        .setTitle(cloudApp.getTitle(), cloudApp.getLabel())
                        .setOrder(cloudApp.getOrder(), cloudApp.getUpdateTime())
                        .setInstallTime(cloudApp.getInstallTime())
                        .setVirtual(cloudApp.isVirtual(), activity)
                        .setExtras(cloudApp.getExtras())
                        .setCapabilities(cloudApp.getCapabilities())
                        .setConnectionInfo(cloudApp.getConnectionInfo())
                        .setNavigable(cloudApp.isNavigable())
                        .setInstalled(isWhitelisted(cloudApp.getPackageName(), appType, packageName))
                        .setCategories(categories)
                        .setIcons(icon, cloudApp.getIcon() != null ? cloudApp.getIcon().getUrl() : null,
                                  previewIcon, cloudApp.getBanner())
                        .setConfig(config, webAppActivity, accountProviders);

                appEntries.add(builder.build());
            }
        }
        return appEntries;
    }

    /**
     * Maps the service outcome onto AppListResult; all five failure kinds collapse to ERROR and
     * any unlisted value leaves the result null.
     */
    private AppListResult convertResult(final TimestampedValue result) {
        AppListResult state = null;
        switch (result.getValue()) {
        case CHANGES:
            state = com.bosch.myspin.serversdk.SdkState.getInstance().isDeactivated()
                    ? AppListResult.DEACTIVATED
                    : AppListResult.CHANGES;
            break;
        case NO_CHANGES:
            state = AppListResult.NO_CHANGES;
            break;
        case ALREADY_RUNNING:
            state = AppListResult.ALREADY_RUNNING;
            break;
        case CLIENT_CONNECTION_ERROR:
        case IO_ERROR:
        case WRONG_PARAMETERS:
        case PERSISTENCE_ERROR:
        case SERVER_ERROR:
            state = AppListResult.ERROR;
            break;
        default:
            break;
        }
        return state;
    }

    /**
     * Pairs the current whitelist's version with the stored region's id; returns null when no
     * region is stored, and loadApps passes that null on to loadUpdate as is.
     */
    private WhitelistRequest createWhitelistRequestBundle2() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/createWhitelistRequestBundle() called");

        Whitelist cw = AppComponents.getInstance().getWhitelist();
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/createWhitelistRequestBundle() currentWhitelist: " + cw);
        RegionImpl cr = regionStore.getRegion();
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/createWhitelistRequestBundle() currentRegion: " + cr);

        String whitelistVersion = cw.getVersion();

        WhitelistRequest whitelistRequest = null;
        if (cr != null) {
            whitelistRequest = new WhitelistRequest(whitelistVersion, cr.getId());
        }

        return whitelistRequest;
    }

    /**
     * Returns web entries with at least one account provider; entries with a null or empty list
     * are left out. clearLoginSessions relies on it for the snapshots before and after a rebuild.
     */
    private List<AppEntry> getInternalWebAppsWithLogin2() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getInternalWebAppsWithLogin() called");
        List<AppEntry> webAppsWithLogin = new ArrayList<>();
        for (AppEntry appEntry : apps) {
            if (AppType.WEB.equals(appEntry.getAvailability())) {
                List<AccountProvider> accounts = appEntry.getAccounts();
                if (accounts != null && !accounts.isEmpty()) {
                    webAppsWithLogin.add(appEntry);
                }
            }
        }
        return webAppsWithLogin;
    }

    /**
     * Returns the name of the first activity whose identifier metadata equals the cloud app's
     * package name and whose start flag is true; Bundle.getBoolean yields false when the flag is
     * absent. Null when nothing matches or package info is missing.
     */
    private String findVirtualAppActivity(final PackageInfo packageInfo,
            final CloudApplication app) {
        String activityName = null;
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo activity : packageInfo.activities) {
                if (activity.metaData != null && activity.name != null) {
                    String appIdentifier = activity.metaData
                            .getString("com.bosch.myspin.virtualapp.identifier");
                    if (appIdentifier != null && appIdentifier.equals(app.getPackageName())
                            && activity.metaData.getBoolean(
                            "com.bosch.myspin.virtualapp.start_app_identifier")) {
                        activityName = activity.name;
                        break;
                    }
                }
            }
        }
        return activityName;
    }

    /**
     * Returns the first activity that carries the web-app metadata string, or null.
     */
    private String findWebAppActivity(PackageInfo packageInfo) {
        String webAppActivity = null;
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo activity : packageInfo.activities) {
                if (activity.metaData != null && activity.name != null
                        && activity.metaData.getString("com.bosch.myspin.webapp") != null) {
                    webAppActivity = activity.name;
                    break;
                }
            }
        }
        return webAppActivity;
    }

    /**
     * Virtual apps always count as installed. A web app counts when it names no companion package
     * or its companion is installed; failing that, the native rule still applies: installed and in
     * the whitelisted package set. Example: a web app whose companion is missing gets web false,
     * so the result depends on its own package being installed and whitelisted.
     */
    private boolean isWhitelisted(final String packageName, final AppType availability, final String webPackageNameActivity) {
        boolean virtual = AppType.VIRTUAL.equals(availability);
        boolean web = AppType.WEB.equals(availability);

        if (web && webPackageNameActivity != null && !webPackageNameActivity.isEmpty()) {
            web = isPackageInstalled(webPackageNameActivity);
        }

        PackageManager packageManager = appContext.getPackageManager();
        // The whitelisted set is fetched anew on each call.
        Set<String> whitelistedApps = new Whitelists(appContext.getPackageManager(),
                                                     appContext.getPackageName()).getWhitelistedPackageNames();
        return virtual || web || (isPackageInstalled(packageName) && whitelistedApps.contains(packageName));
    }

    /**
     * Any package the package manager cannot find counts as not installed.
     */
    private boolean isPackageInstalled(final String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * An entry qualifies only when it is marked navigable and installed and a target activity
     * exists: virtual entries look up the activity named by their description in this launcher's
     * own package, others look for an activity in their own package.
     */
    private boolean isNavigateToApp(final AppEntry appEntry) {
        if (appContext == null || appEntry == null) {
            return false;
        }

        final boolean isAppNavigable = appEntry.isNavigable()
                && appEntry.isInstalled();

        if (!isAppNavigable) {
            return false;
        }

        final Whitelists whitelists = new Whitelists(appContext.getPackageManager(),
                                                     appContext.getPackageName());

        if (appEntry.isVirtual()) {
            return whitelists.findActivity(appContext.getPackageName(),
                                           appEntry.getDescription()) != null;
        } else {
            return whitelists.findActivity(appEntry.getPackageName(), null) != null;
        }
    }

    /**
     * Listeners are always called on the main thread, after this method has returned; the
     * synchronized modifier covers only the posting.
     */
    synchronized void notifyAppListChanged(final AppEvent appEvent) {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/notifyAppListChangeObserver() called with: " + "appListChangedReason = [" + appEvent + "]");
        new Handler(Looper.getMainLooper()).post(() -> notifyListeners(appEvent));
    }

    /**
     * Returns null when no region is stored or the service fails, otherwise the region's
     * categories wrapped as CategoryImpl; equal labels collapse into one set element.
     */
    @Override
    public Set<AppMetadata> getCapabilities() {
        Set<AppMetadata> result = null;
        RegionImpl region = regionStore.getRegion();
        Logger.logInfo(LOG_CATEGORY, format("MS-LL:AppListManagerImpl/getCategories() called for region: %s", region));

        if (region != null) {
            try {
                Set<CloudCategory> categories = cloudService.getService(AppListService.class).getCategories(region.getId());
                result = new HashSet<>();
                for (CloudCategory category :
                        categories) {
                    result.add(new CategoryImpl(category));
                }
            } catch (ServiceException e) {
                Logger.logError(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getCategories failed due to a CloudException", e);
            }
        }
        return result;
    }

    /**
     * When the app list feature is off, DEACTIVATED is reported at once and the service is not
     * contacted. Otherwise the outcome reaches callback through onUpdateResult, and a
     * ServiceException while starting the request reports ERROR directly.
     */
    @Override
    public void loadApps(AppListCallback callback) {
        Logger.logInfo(LOG_CATEGORY, format(
                "MS-LL:AppListManagerImpl/updateAppList() called with: callback = [%s]", callback));

        if (FeatureStateManager.isActive(AppListService.class, appContext)) {
            try {
                Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/updateAppList() loadUpdate");
                cloudService.getService(AppListService.class)
                        .loadUpdate(result -> onUpdateResult(callback, result), createWhitelistRequestBundle2());
            } catch (ServiceException e) {
                Logger.logError(LOG_CATEGORY, "MS-LL:AppListManagerImpl/updateAppList() failed due to a CloudException", e);
                callback.onAppsLoaded(AppListResult.ERROR);
            }
        } else {
            Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/updateAppList() whitelist service is inactive");
            callback.onAppsLoaded(AppListResult.DEACTIVATED);
        }
    }

    /**
     * Returns web entries with at least one account provider, the same filter as
     * getInternalWebAppsWithLogin2. With no stored region the list stays empty, so each call tries
     * the rebuild again.
     */
    @Override
    public List<AppDescriptor> getInstalledApps2() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getWebAppsWithLogin() called");
        if (apps.isEmpty()) {
            getAllApps3();
        }
        List<AppDescriptor> result = new ArrayList<>();
        for (AppDescriptor appEntry : apps) {
            if (AppType.WEB.equals(appEntry.getAvailability())) {
                List<AccountProvider> accounts = appEntry.getAccounts();
                if (accounts != null && !accounts.isEmpty()) {
                    result.add(appEntry);
                }
            }
        }
        return result;
    }

    @Override
    public void addEventListener(AppEventListener listener) {
        Logger.logInfo(LOG_CATEGORY, format(
                "MS-LL:AppListManagerImpl/registerAppListChangeListener() called with: listener = [%s]", listener));
        synchronized (LOCK) {
            // Duplicates are detected by equals, so adding the same listener twice registers it
            // once.
            if (!appListChangeListeners.contains(listener)) {
                appListChangeListeners.add(listener);
            }
        }
    }

    /**
     * A new embedded navigation entry on each call, independent of the cached list.
     */
    @Override
    public AppDescriptor getCurrentApp() {
        return new EmbeddedNavigationApp();
    }

    @Override
    public List<AppDescriptor> getUpdatableApps() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getVirtualApps() called");
        if (apps.isEmpty()) {
            getAllApps3();
        }
        List<AppDescriptor> virtualApps = new ArrayList<>();
        for (AppEntry e : apps) {
            if (e.isVirtual()) {
                virtualApps.add(e);
            }
        }
        return virtualApps;
    }

    /**
     * Returns entries whose installed flag is set.
     */
    @Override
    public List<AppDescriptor> getPendingApps() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getInstalledApps() called");
        if (apps.isEmpty()) {
            getAllApps3();
        }
        List<AppDescriptor> appList = new ArrayList<>();
        for (AppEntry e : apps) {
            if (e.isInstalled()) {
                appList.add(e);
            }
        }
        return appList;
    }

    @Override
    public void removeEventListener(AppEventListener listener) {
        Logger.logInfo(LOG_CATEGORY, format(
                "MS-LL:AppListManagerImpl/unregisterAppListChangeListener() called with: listener = [%s]", listener));
        synchronized (LOCK) {
            // Removing a listener that was never added does nothing.
            appListChangeListeners.remove(listener);
        }
    }

    /**
     * Keeps entries that pass isNavigateToApp, which queries the package manager for each entry.
     */
    @Override
    public List<AppDescriptor> getRunningApps() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getNavigateToApps() called");
        if (apps.isEmpty()) {
            getAllApps3();
        }
        List<AppDescriptor> navigateToAppList = new ArrayList<>();
        for (AppEntry e : apps) {
            if (isNavigateToApp(e)) {
                navigateToAppList.add(e);
            }
        }

        return navigateToAppList;
    }

    /**
     * Keeps entries sharing at least one category with the argument; categories match by label.
     * E.g. an app tagged Music and News matches a query of News, and an empty query matches
     * nothing.
     */
    @Override
    public List<AppDescriptor> getAppsByCapabilities(Set<AppMetadata> categories) {
        Logger.logInfo(LOG_CATEGORY, format(
                "MS-LL:AppListManagerImpl/getAppsByCategories() called with: categories = [%s]", categories));
        if (apps.isEmpty()) {
            getAllApps3();
        }

        List<AppDescriptor> filteredList = new ArrayList<>();
        for (AppEntry e : apps) {
            if (!Collections.disjoint(e.getCapabilities(), categories)) {
                filteredList.add(e);
            }
        }
        return filteredList;
    }

    /**
     * Returns entries whose installed flag is clear.
     */
    @Override
    public List<AppDescriptor> getAllApps2() {
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getNotInstalledApps() called");
        if (apps.isEmpty()) {
            getAllApps3();
        }
        List<AppDescriptor> appList = new ArrayList<>();
        for (AppEntry e : apps) {
            if (!e.isInstalled()) {
                appList.add(e);
            }
        }
        return appList;
    }

    /**
     * Passes the intent to the login manager to handle as an authorization response.
     */
    public void handleIntent(Intent intent) {
        loginManager.handleAuthorizationIntent(intent);
    }

    /**
     * Unlike the filtering queries, this always rebuilds from the service, then returns a copy so
     * callers cannot alter the cached list.
     */
    public List<AppDescriptor> getAllApps3() {
        final List<AppDescriptor> appsCopy = new ArrayList<>(getInternalAllApps2());
        Logger.logInfo(LOG_CATEGORY, format("MS-LL:AppListManagerImpl/getAllApps(), will return %s", appsCopy));
        return appsCopy;
    }

    /**
     * Rebuilds the list from the stored region's whitelist and returns the internal list itself,
     * not a copy. With no region, or when the service fails, the previous list is kept and
     * returned.
     */
    List<AppEntry> getInternalAllApps2() {
        // update the app list
        RegionImpl region = regionStore.getRegion();
        Logger.logInfo(LOG_CATEGORY, "MS-LL:AppListManagerImpl/getInternalAllApps() called, region:" + region);

        if (region != null) {
            try {
                // The web apps with logins are captured before apps is reassigned, so
                // clearLoginSessions can compare old providers against the new list.
                final List<AppEntry> appsBeforeWhitelistUpdate = new ArrayList<>(getInternalWebAppsWithLogin2());
                apps = convertCloudApplicationsToApps2(cloudService.getService(AppListService.class).getWhitelist(region.getId()).getApps());
                clearLoginSessions(appsBeforeWhitelistUpdate);
            } catch (ServiceException e) {
                Logger.logWarning(LOG_CATEGORY, "MS-LL:AppListManagerImpl/"
                        + "Can not get active whitelist from the WhitelistService due to a CloudException", e);
            }
        }
        return apps;
    }

    /**
     * Reacts to package broadcasts only while the launcher is registered, handing the package name
     * to the app list manager obtained from AppComponents.
     */
    public static final class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        // Called when the BroadcastReceiver gets an Intent it's registered for.
        public void onReceive(final Context context, final Intent intent) {
            Logger.logInfo(LOG_CATEGORY, format("%s%s%s%s",
                                             "MS-LL:PackageChangeBroadcastReceiver/",
                                             "onReceive() called with: context = [",
                                             context, "], intent = [" + intent + "]"));
            // For package broadcasts the data URI has the form package:name, so the
            // scheme-specific part is the package name; intents without it are ignored.
            if ((intent != null) && (intent.getData() != null) && (intent.getData().getSchemeSpecificPart() != null)) {
                String packageScheme = intent.getData().getSchemeSpecificPart();
                try {
                    if (MySpinLauncher.getInstance().isRegistered()) {
                        AppComponents.getInstance().getInternalAppListManager().onPackageChanged2(packageScheme);
                    } else {
                        Logger.logDebug(LOG_CATEGORY, "MS-LL:PackageChangeBroadcastReceiver/onReceive: MySpinLauncher: Not registered as Launcher.");
                    }
                } catch (NoRegionException e) {
                    Logger.logError(LOG_CATEGORY, "MS-LL:PackageChangeBroadcastReceiver/getInternalAppListManager", e);
                }
                // The action is logged with the package; a null action logs an empty suffix.
                Logger.logInfo(LOG_CATEGORY,
                                  format("MS-LL:PackageChangeBroadcastReceiver/%s",
                                         intent.getAction() == null ? "" : intent.getAction() + " " + packageScheme));
            }
        }
    }
}
