/*
 * Serves cloud services by class through getService, which refuses any class put in the
 * switched-off set and otherwise hands out one of three inner objects that share this instance's
 * configuration access. current() reads the configuration saved in the preferences, and on first
 * use loads it from CloudSource and saves it. A whitelist update runs loadUpdate on its own
 * thread, guarded by the loading flag so a second call while one runs gets ALREADY_RUNNING, and
 * holds the loaded configuration in downloaded until applyUpdate commits it as the current one.
 * The request channel is a static field built and read under the class lock, so all instances in
 * the process share one channel until stopRequestChannel clears it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.Token;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Build;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the maker's cloud client, whose back end can't be had. The configuration it serves
 * comes from {@link CloudSource}; the one in use is kept in its preferences until an update is
 * applied. Analytics events are appended as JSON lines to the file {@code analytics_events.log}
 * of the app's files folder instead of being uploaded. Its request channel (a
 * {@link ProtocolStateHandler} over {@link CloudChannelFactory}) is set up from the section
 * {@code "channel"} of the configuration and started on first use; a whitelist update downloads
 * the icons that its apps name by {@code "iconUri"} and {@code "iconHash"} through it into the
 * folder {@code icons} of the app's files.
 */
public class HttpClient implements CloudClient, CloudService {

    private static final String PREF_CURRENT = "com.bosch.softtec.cloud.client.sdk.CURRENT";
    private static final String PREF_NEWS = "com.bosch.softtec.cloud.client.sdk.NEWS";
    /** The file analytics events are written to. */
    public static final String ANALYTICS_FILE = "analytics_events.log";

    private final Context context;
    private final Set<Class<?>> disabled = new HashSet<>();
    private final AtomicBoolean loading = new AtomicBoolean();
    private volatile JSONObject downloaded;
    private static ProtocolStateHandler requestChannel;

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
        if (service == ItemStore.class) {
            return service.cast(newsStore);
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
            accessToken();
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

    @Override
    public ConfigBase getConfig() {
        JSONObject client;
        try {
            client = current().optJSONObject("client");
        } catch (ServiceException e) {
            client = null;
        }
        client = client == null ? new JSONObject() : client;
        return new ConfigBase(client.optString("customerId", null), client.optString("launcherId", null),
                client.optString("launcherVersion", null), deviceProperties());
    }

    @Override
    public String getSdkVersion() {
        return CloudSource.SDK_VERSION;
    }

    @Override
    public boolean isStarted() {
        synchronized (HttpClient.class) {
            return requestChannel != null && requestChannel.isAlive();
        }
    }

    private Map<DeviceProperty, String> deviceProperties() {
        Map<DeviceProperty, String> properties = new HashMap<>();
        properties.put(DeviceProperty.OS_TYPE, "Android");
        properties.put(DeviceProperty.OS_VERSION, Build.VERSION.RELEASE);
        properties.put(DeviceProperty.DEVICE_MODEL, Build.MODEL);
        properties.put(DeviceProperty.DEVICE_MANUFACTURER, Build.MANUFACTURER);
        properties.put(DeviceProperty.DEVICE_UID, deviceUid());
        return properties;
    }

    private String deviceUid() {
        return BaseService.deviceId(context);
    }

    /**
     * The cloud request channel of this process, started on first use.
     *
     * @throws ServiceException when the configuration has no channel section
     */
    public MediaChannel getRequestChannel() throws ServiceException {
        synchronized (HttpClient.class) {
            if (requestChannel != null && requestChannel.isAlive()) {
                return requestChannel;
            }
            JSONObject channel;
            try {
                channel = CloudSource.load(context).optJSONObject("channel");
            } catch (IOException e) {
                throw new ServiceException("The cloud configuration can't be read", e);
            }
            if (channel == null) {
                throw new ServiceException("No cloud request channel configured");
            }
            JSONObject user = channel.optJSONObject("user");
            JSONArray hostEntries = channel.optJSONArray("hosts");
            if (user == null || hostEntries == null) {
                throw new ServiceException("The cloud request channel needs a user and hosts");
            }
            Host[] hosts = new Host[hostEntries.length()];
            for (int i = 0; i < hosts.length; i++) {
                JSONObject host = hostEntries.optJSONObject(i);
                hosts[i] = new Host(host.optString("host"), host.optInt("port"), new Host.Options(host.optBoolean("secure")));
            }
            ProtocolStateHandler handler = new ProtocolStateHandler(
                    new PreferenceStore(context, "com.bosch.softtec.cloud.client.sdk.SESSION"),
                    user.optBoolean("communicationEnabled", true));
            handler.setChannelFactory(new CloudChannelFactory(context));
            handler.setHosts(hosts);
            handler.setGatewayName(channel.optString("gatewayName", null));
            handler.setGatewayMode(channel.has("gatewayName"));
            handler.setCredentials(new Credentials(user.optString("username"), user.optString("password")),
                    user.optBoolean("genericUser"), deviceProperties());
            final String uid = deviceUid();
            handler.setDeviceInfo(() -> uid);
            handler.start();
            requestChannel = handler;
            ResourceLoader.setChannel(handler);
            return handler;
        }
    }

    /**
     * Shuts the request channel down, so the next use starts a new one.
     */
    static void stopRequestChannel() {
        synchronized (HttpClient.class) {
            if (requestChannel != null) {
                requestChannel.shutdown();
                requestChannel = null;
                ResourceLoader.setChannel(null);
            }
        }
    }

    /**
     * Downloads the icons of the whitelist's apps that aren't there yet; an app whose icon
     * arrived with the hash it names gets the icon file as its icon.
     */
    private void downloadIcons(JSONObject whitelist) {
        JSONArray apps = whitelist == null ? null : whitelist.optJSONArray("apps");
        File folder = new File(context.getFilesDir(), "icons");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            String uri = app.optString("iconUri", null);
            String hash = app.optString("iconHash", null);
            if (uri == null || hash == null) {
                continue;
            }
            File file = new File(folder, hash);
            try {
                if (!file.exists() || !IconHashes.hashOf(file).equals(hash)) {
                    folder.mkdirs();
                    ResourceRequest request = new ResourceRequest().setUri(uri);
                    CountDownLatch received = new CountDownLatch(1);
                    AtomicBoolean success = new AtomicBoolean(false);
                    getRequestChannel().send(new ThriftPayload(ThriftSerializer.deserialize(request), "ResourceService"),
                            new IconResponseListener(file, received, success));
                    if (!received.await(10, TimeUnit.SECONDS) || !success.get()) {
                        continue;
                    }
                }
                app.put("icon", file.toURI().toString());
            } catch (Exception e) {
                android.util.Log.w("HttpClient", "The icon " + uri + " can't be downloaded", e);
            }
        }
    }

    /**
     * The credentials micro-service answers only with an access token of the login micro-service.
     *
     * @throws ServiceException when no token can be had
     */
    private Token accessToken() throws ServiceException, InterruptedException {
        CountDownLatch delivered = new CountDownLatch(1);
        AtomicReference<Token> token = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        LoginService.getInstance(context).requestToken(value -> {
            token.set(value);
            delivered.countDown();
        }, failure -> {
            error.set(failure);
            delivered.countDown();
        });
        if (!delivered.await(10, TimeUnit.SECONDS) || token.get() == null) {
            throw new ServiceException("No access token for the micro-services", error.get());
        }
        return token.get();
    }

    /**
     * The credentials (apiKey, apiSecret, redirectUrl) of a web app's login provider are read from
     * its entry in a whitelist's apps[].loginProviders; a region given as a catalog (which has no
     * credentials) gives them in the same entries beside its catalog (the region lists only the
     * catalog's apps).
     */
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

    /**
     * A whitelist given as an app catalog is read into a whitelist for the region's code.
     */
    private static JSONObject regionWhitelist(JSONObject config, String regionId) {
        JSONObject whitelists = config.optJSONObject("whitelists");
        JSONObject whitelist = whitelists == null || regionId == null ? null : whitelists.optJSONObject(regionId);
        if (whitelist == null || !whitelist.has("catalog")) {
            return whitelist;
        }
        String code = null;
        JSONArray regions = config.optJSONArray("regions");
        for (int i = 0; regions != null && i < regions.length(); i++) {
            if (regionId.equals(regions.optJSONObject(i).optString("id"))) {
                code = regions.optJSONObject(i).optString("code");
            }
        }
        try {
            return CatalogWhitelist.toWhitelist(whitelist.optJSONObject("catalog"), code);
        } catch (IOException | RuntimeException e) {
            android.util.Log.w("HttpClient", "The catalog of " + regionId + " can't be read", e);
            return null;
        }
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
                    downloadIcons(whitelist);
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

    /**
     * The news: the items of the configuration's {@code "news"}, kept in the preferences once an
     * update is applied.
     */
    private final ItemStore newsStore = new ItemStore() {
        @Override
        public List<NewsItem> getItems() {
            List<NewsItem> items = new ArrayList<>();
            try {
                JSONArray stored = new JSONArray(prefs().getString(PREF_NEWS, "[]"));
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject news = stored.getJSONObject(i);
                    String priority = news.optString("priority", "NORMAL");
                    items.add(new NewsItem(news.getLong("messageId"), news.optString("icon", null),
                            news.optString("headline"), news.optString("author", null), news.optString("summary", null),
                            news.optLong("publishDate"), news.optString("content", null),
                            com.bosch.myspin.launcherlib.DownloadItem.Priority.valueOf(priority)));
                }
            } catch (JSONException | IllegalArgumentException e) {
                throw new IllegalStateException("The stored news can't be read", e);
            }
            return items;
        }

        @Override
        public void applyUpdate(TaskListener listener, Response update) {
            try {
                JSONArray news = CloudSource.load(context).optJSONArray("news");
                String items = news == null ? "[]" : news.toString();
                boolean changed = !items.equals(prefs().getString(PREF_NEWS, "[]"));
                prefs().edit().putString(PREF_NEWS, items).commit();
                listener.onEvent(changed ? SyncStatus.CHANGES : SyncStatus.NO_CHANGES);
            } catch (IOException e) {
                listener.onEvent(SyncStatus.IO_ERROR);
            }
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
