package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.AppListManagerImpl;
import com.bosch.myspin.launcherlib.internal.MySpinControllerImpl;
import com.bosch.myspin.launcherlib.internal.RegionImpl;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher library's components and what the cloud configuration says about them: versions,
 * identifiers, and the whitelist of the current region.
 */
public final class AppComponents {

    private static final AppComponents instance = new AppComponents();

    private Whitelist whitelist;

    private final List<ComponentEvents.Listener> listeners = new CopyOnWriteArrayList<>();

    private AppComponents() {
    }

    public static AppComponents getInstance() {
        return instance;
    }

    /**
     * @throws NotRegisteredException while no application is registered as launcher
     */
    public static MySpinControllerImpl getLauncherApi() {
        return (MySpinControllerImpl) MySpinLauncher.getInstance().getApi();
    }

    public static SdkComponents getSdkComponents() {
        return new SdkComponents();
    }

    private static Context context() {
        return getLauncherApi().getContext();
    }

    private static AppListService appListService() throws ServiceException {
        return ClientFactory.create(context()).getService(AppListService.class);
    }

    public Configuration getConfiguration() {
        return new Configuration();
    }

    public Component getComponent() {
        return new Component();
    }

    /**
     * @return the whitelist of the current region; without a region or cloud service, one with
     *         neither a version nor apps
     */
    public synchronized Whitelist getWhitelist() {
        if (whitelist == null) {
            RegionImpl region = getLauncherApi().getCurrentRegion2();
            String regionId = region == null ? null : region.getId();
            try {
                whitelist = appListService().getWhitelist(regionId);
            } catch (ServiceException e) {
                return new Whitelist(null, Collections.emptyList());
            }
        }
        return whitelist;
    }

    /**
     * Forgets what was read, so the next calls read the cloud configuration now in use, and tells
     * the listeners on the main thread.
     */
    public void refresh() {
        synchronized (this) {
            whitelist = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ComponentEvents.Listener listener : listeners) {
                listener.onComponentsChanged();
            }
        });
    }

    public void addListener(ComponentEvents.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(ComponentEvents.Listener listener) {
        listeners.remove(listener);
    }

    public AppListManagerImpl getInternalAppListManager() throws NoRegionException {
        return getLauncherApi().getAppListManager();
    }

    /** The cloud SDK's components. */
    public static final class SdkComponents {
        public VersionInfo getVersionInfo() {
            return new VersionInfo();
        }
    }

    /** The cloud SDK's version. */
    public static final class VersionInfo {
        public Version getVersion() {
            return new Version();
        }

        public String getBuildName() {
            return CloudSource.SDK_VERSION;
        }
    }

    /** A version by its name. */
    public static final class Version {
        public String getName() {
            return CloudSource.SDK_VERSION;
        }
    }

    /** The cloud configuration in use and the device it runs on. */
    public static final class Configuration {
        public Identifiers getIdentifiers() {
            return new Identifiers();
        }

        public String getDisplayName() {
            try {
                return appListService().getDisplayName();
            } catch (ServiceException e) {
                return null;
            }
        }

        public String getDeviceInfo() {
            return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        }
    }

    /** The identifiers of the cloud configuration. */
    public static final class Identifiers {
        public String getConfigId() {
            try {
                return appListService().getConfigId();
            } catch (ServiceException e) {
                return null;
            }
        }
    }

    /** The launcher as a client of the cloud: its software and the device's id. */
    public static final class Component {
        public SoftwareIdentifier getSoftwareIdentifier() {
            return new SoftwareIdentifier(context().getPackageName());
        }

        /**
         * @return the id of this installation, made once and kept in the preferences
         */
        public UUID getDeviceId() {
            SharedPreferences preferences = context().getSharedPreferences(CloudSource.PREFS, Context.MODE_PRIVATE);
            String id = preferences.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("deviceId", id).apply();
            }
            return UUID.fromString(id);
        }
    }

    /** The id of a piece of software. */
    public static final class SoftwareIdentifier {
        private final String id;

        SoftwareIdentifier(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
