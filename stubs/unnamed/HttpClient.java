package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the maker's cloud client, whose back end can't be had. The configuration it serves
 * comes from {@link CloudSource}; the one in use is kept in its preferences until an update is
 * applied. Analytics events are appended as JSON lines to the file {@code analytics_events.log}
 * of the app's files folder instead of being uploaded.
 */
public class HttpClient implements CloudClient {

    private static final String PREF_CURRENT = "com.bosch.softtec.cloud.client.sdk.CURRENT";
    /** The file analytics events are written to. */
    public static final String ANALYTICS_FILE = "analytics_events.log";

    private final Context context;
    private final Set<Class<?>> disabled = new HashSet<>();
    private final AtomicBoolean loading = new AtomicBoolean();
    private volatile JSONObject downloaded;

    public HttpClient(Context context) {
        this.context = context.getApplicationContext();
    }

    void setServiceEnabled(Class<?> service, boolean enabled) {
        if (enabled) {
            disabled.remove(service);
        } else {
            disabled.add(service);
        }
    }

    @Override
    public <T> T getService(Class<T> service) throws ServiceException {
        if (disabled.contains(service)) {
            throw new ServiceException("The service " + service.getSimpleName() + " is switched off");
        }
        if (service == AppListService.class) {
            return service.cast(appListService);
        }
        if (service == AnalyticsService.class) {
            return service.cast(analyticsService);
        }
        throw new ServiceException("No such cloud service: " + service.getName());
    }

    /**
     * The credentials are the apiKey, apiSecret and redirectUrl of the web app's login provider
     * entry in the configuration; bypassCache reads the configuration afresh.
     */
    @Override
    public void getOAuthCredential(String webAppId, String providerName, boolean bypassCache,
                                   Callback<OAuthCredential> onCredential, Callback<Exception> onError) {
        try {
            JSONObject config = bypassCache ? CloudSource.load(context) : current();
            JSONObject provider = findProvider(config, webAppId, providerName);
            if (provider == null) {
                throw new ServiceException("No credentials for " + providerName + " of " + webAppId);
            }
            OAuthCredential credential = new OAuthCredential(String.valueOf(System.currentTimeMillis()),
                    provider.getString("apiKey"), provider.getString("apiSecret"), provider.getString("redirectUrl"));
            onCredential.invoke(credential);
        } catch (Exception e) {
            try {
                onError.invoke(e);
            } catch (Exception ignored) {
                // the error callback failed as well
            }
        }
    }

    private static JSONObject findProvider(JSONObject config, String webAppId, String providerName) {
        JSONObject whitelists = config.optJSONObject("whitelists");
        if (whitelists == null) {
            return null;
        }
        for (java.util.Iterator<String> regions = whitelists.keys(); regions.hasNext(); ) {
            JSONArray apps = whitelists.optJSONObject(regions.next()).optJSONArray("apps");
            for (int i = 0; apps != null && i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                JSONArray providers = app.optJSONArray("loginProviders");
                if (!webAppId.equals(app.optString("packageName")) || providers == null) {
                    continue;
                }
                for (int j = 0; j < providers.length(); j++) {
                    if (providerName.equals(providers.optJSONObject(j).optString("provider"))) {
                        return providers.optJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(CloudSource.PREFS, Context.MODE_PRIVATE);
    }

    private synchronized JSONObject current() throws ServiceException {
        String stored = prefs().getString(PREF_CURRENT, null);
        try {
            if (stored != null) {
                return new JSONObject(stored);
            }
            JSONObject loaded = CloudSource.load(context);
            prefs().edit().putString(PREF_CURRENT, loaded.toString()).apply();
            return loaded;
        } catch (IOException | JSONException e) {
            throw new ServiceException("The cloud configuration can't be read", e);
        }
    }

    private static JSONObject regionWhitelist(JSONObject config, String regionId) {
        JSONObject whitelists = config.optJSONObject("whitelists");
        return whitelists == null || regionId == null ? null : whitelists.optJSONObject(regionId);
    }

    private static Map<String, CloudCategory> categories(JSONObject whitelist) {
        Map<String, CloudCategory> categories = new HashMap<>();
        JSONArray entries = whitelist == null ? null : whitelist.optJSONArray("categories");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            CloudCategory category = new CloudCategory(entries.optJSONObject(i));
            categories.put(category.getLabel(), category);
        }
        return categories;
    }

    private final AppListService appListService = new AppListService() {
        @Override
        public List<Region> getRegions() throws ServiceException {
            List<Region> regions = new ArrayList<>();
            JSONArray entries = current().optJSONArray("regions");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject region = entries.optJSONObject(i);
                regions.add(new Region(region.optString("id"), region.optString("code")));
            }
            return regions;
        }

        @Override
        public String getConfigId() throws ServiceException {
            return current().optString("configId", null);
        }

        @Override
        public String getDisplayName() throws ServiceException {
            return current().optString("displayName", null);
        }

        @Override
        public Whitelist getWhitelist(String regionId) throws ServiceException {
            JSONObject whitelist = regionWhitelist(current(), regionId);
            return Whitelist.parse(whitelist, categories(whitelist));
        }

        @Override
        public Set<CloudCategory> getCategories(String regionId) throws ServiceException {
            return new HashSet<>(categories(regionWhitelist(current(), regionId)).values());
        }

        @Override
        public void loadUpdate(UpdateCallback callback, WhitelistRequest request) {
            if (request == null) {
                callback.onResult(new TimestampedValue(SyncStatus.WRONG_PARAMETERS, new Date()));
                return;
            }
            if (!loading.compareAndSet(false, true)) {
                callback.onResult(new TimestampedValue(SyncStatus.ALREADY_RUNNING, new Date()));
                return;
            }
            new Thread(() -> {
                SyncStatus status;
                try {
                    JSONObject config = CloudSource.load(context);
                    JSONObject whitelist = regionWhitelist(config, request.getRegionId());
                    String version = whitelist == null ? null : whitelist.optString("version", null);
                    downloaded = config;
                    status = Objects.equals(version, request.getVersion()) ? SyncStatus.NO_CHANGES : SyncStatus.CHANGES;
                } catch (IOException e) {
                    status = SyncStatus.IO_ERROR;
                } finally {
                    loading.set(false);
                }
                callback.onResult(new TimestampedValue(status, new Date()));
            }, "WhitelistUpdate").start();
        }

        @Override
        public void applyUpdate() {
            JSONObject config = downloaded;
            if (config == null) {
                throw new IllegalStateException("No whitelist update was downloaded");
            }
            downloaded = null;
            prefs().edit().putString(PREF_CURRENT, config.toString()).commit();
        }
    };

    private final AnalyticsService analyticsService = event -> {
        File file = new File(HttpClient.this.context.getFilesDir(), ANALYTICS_FILE);
        try (Writer out = new FileWriter(file, true)) {
            out.write(event.toJson().toString());
            out.write('\n');
        } catch (IOException | JSONException e) {
            throw new ServiceException("The analytics event can't be stored", e);
        }
    };
}
