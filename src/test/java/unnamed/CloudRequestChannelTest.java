/*
 * Tests a cloud request channel and the whitelist icon downloads that go through it. Each test
 * writes its cloud configuration as a JSON file and stores that file's path in shared preferences.
 * Factory and app-list state is reset first, so every test builds a fresh client. The tests cover
 * device registration for a generic user, icons checked against their hash, blocking resource
 * requests with their errors, and closing and resetting the channel. They also cover credentials
 * that keep failing and the device data that a live service takes from the client.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppListResult;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.AppLists;

import org.apache.thrift.TException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cloud request channel (gateway lookup, device registration, requests in order) and the
 * icon downloads that go through it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRequestChannelTest {

    /**
     * Served as the resource behind the icon URI; its hash names the stored icon file, and the
     * test compares the downloaded bytes with it.
     */
    private static final byte[] ICON = "icon of a".getBytes(StandardCharsets.UTF_8);

    private Application app;

    /**
     * Clearing the factory and app lists keeps a client or list built in one test from carrying
     * over to the next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClientFactory.reset();
        AppLists.reset();
    }

    /**
     * The channel user is spliced in as raw JSON, and the apps as comma-separated JSON objects,
     * which may be empty. The only resource maps the icon URI to the icon bytes in Base64.
     * commit() writes synchronously, so the path is already in place when the client reads its
     * source.
     */
    private void useCloudData(String channelUser, String apps) throws Exception {
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}],"
                    + " \"whitelists\": {\"europe\": {\"version\": \"icons\", \"apps\": [" + apps + "]}},"
                    + " \"channel\": {\"hosts\": [{\"host\": \"127.0.0.1\", \"port\": 2}],"
                    + "  \"gatewayName\": \"launcher\","
                    + "  \"gateways\": {\"launcher\": {\"host\": \"localhost\", \"port\": 3, \"lifetime\": 600}},"
                    + "  \"user\": " + channelUser + ","
                    + "  \"resources\": {\"file:///whitelist/europe/icon/a\": \"" + Base64.getEncoder().encodeToString(ICON) + "\"}}}");
        }
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
    }

    /**
     * Every WhitelistIcon request in these tests carries this request information, with Android as
     * the platform.
     */
    private static RequestInformation2 info() {
        return new RequestInformation2().setPlatform(PlatformType.ANDROID);
    }

    /**
     * loadApps reports from another thread, so the latch waits up to 20 seconds for it and the
     * result must be CHANGES. Idling the main looper then runs work posted there before the app
     * list is read. An app whose icon failed maps to null.
     */
    private static Map<String, String> iconUrls(AppRepository repository) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AppListResult> result = new AtomicReference<>();
        repository.loadApps(loaded -> {
            result.set(loaded);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(AppListResult.CHANGES, result.get());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> urls = new HashMap<>();
        for (AppDescriptor descriptor : repository.getAllApps2()) {
            urls.put(descriptor.getPackageName(), descriptor.getIconUrl());
        }
        return urls;
    }

    @Test
    public void aWhitelistUpdateRegistersTheDeviceAndDownloadsTheIconsWhoseHashMatches() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
        // App a is listed with this matching hash and app b with another value, so only a's
        // downloaded bytes pass the check.
        String hash = IconHashes.hashOf(ICON);
        useCloudData("{\"username\": \"generic\", \"password\": \"secret\", \"genericUser\": true}",
                "{\"packageName\": \"org.example.a\", \"platform\": \"native\","
                        + " \"iconUri\": \"file:///whitelist/europe/icon/a\", \"iconHash\": \"" + hash + "\"},"
                        + "{\"packageName\": \"org.example.b\", \"platform\": \"native\","
                        + " \"iconUri\": \"file:///whitelist/europe/icon/a\", \"iconHash\": \"0123\"}");

        Map<String, String> urls = iconUrls(api.getAppRepository());

        // Icons are stored under files/icons, named by their hash, and an app's icon URL is that
        // file's URI.
        File icon = new File(new File(app.getFilesDir(), "icons"), hash);
        assertEquals(icon.toURI().toString(), urls.get("org.example.a"));
        assertArrayEquals(ICON, Files.readAllBytes(icon.toPath()));
        // the icon whose bytes don't have the hash it is named by is a failure
        assertTrue(urls.containsKey("org.example.b"));
        assertNull(urls.get("org.example.b"));
        // the device got an account of its own, kept for the next start
        String account = app.getSharedPreferences("com.bosch.softtec.cloud.client.sdk.SESSION", 0)
                .getString(Session.KEY_USERNAME, "");
        // Because the configured user is generic, the device registered an account of its own; the
        // account name is the assertion message, so a failure shows it.
        assertTrue(account, account.startsWith("device-"));
    }

    @Test
    public void resourcesComeBackThroughTheBlockingCallAndErrorsReachTheCaller() throws Exception {
        useCloudData("{\"username\": \"launcher\", \"password\": \"secret\", \"genericUser\": false}", "");
        // The client counts as started only once its request channel has been requested.
        HttpClient client = (HttpClient) ClientFactory.create(app);
        MediaChannel channel = client.getRequestChannel();
        assertTrue(client.isStarted());

        // The WhitelistIcon constructor performs the blocking request, so its bytes are available
        // right away and a failed request throws from the constructor itself.
        assertArrayEquals(ICON, new WhitelistIcon("europe", "a", info()).getIconBytes());
        try {
            new WhitelistIcon("europe", "missing", info());
            fail("a resource the cloud doesn't have");
        } catch (TException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("No resource"));
        }

        // while communication is off, requests are refused without being sent
        channel.close();
        try {
            new WhitelistIcon("europe", "a", info());
            fail("communication is off");
        } catch (TException expected) {
            // A refused request fails with a protocol failure as the cause, not a message from the
            // server.
            assertTrue(expected.getCause() instanceof ProtocolFailureException);
        }
        // Resetting turns communication back on, and the same request succeeds again; shutdown
        // then ends the channel.
        channel.reset();
        assertArrayEquals(ICON, new WhitelistIcon("europe", "a", info()).getIconBytes());
        channel.shutdown();
    }

    @Test
    public void refusedCredentialsEndTheChannelForEveryLaterRequest() throws Exception {
        useCloudData("{\"username\": \"launcher\", \"password\": \"wrong\", \"genericUser\": false}", "");
        HttpClient client = (HttpClient) ClientFactory.create(app);
        client.getRequestChannel();
        // the stand-in knows the user with another password
        File data = new File(app.getSharedPreferences(CloudSource.PREFS, 0).getString(CloudSource.PREF_SOURCE, null));
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"wrong\"", "\"secret\"").getBytes(StandardCharsets.UTF_8));
        // Both attempts must fail with an authentication failure as the cause, so the refusal
        // holds for every later request, not just the first.
        for (int i = 0; i < 2; i++) {
            try {
                new WhitelistIcon("europe", "a", info());
                fail("the credentials are refused");
            } catch (TException expected) {
                assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof AuthenticationException);
            }
        }
        client.getRequestChannel().shutdown();
    }

    @Test
    public void aLiveServiceTakesTheDevicesOsVersionAndTheLauncherFromTheCloudClient() {
        HttpClient client = (HttpClient) ClientFactory.create(app);
        // An empty anonymous subclass suffices, because the test reads only the device info that
        // activate fills from the client.
        AbstractLiveService live = new AbstractLiveService() {
        };
        live.activate(client);
        // The platform version is the running device's release string, taken from the OS build
        // info.
        assertEquals(android.os.Build.VERSION.RELEASE, live.deviceInfo.platformVersion);
        assertEquals("local", live.deviceInfo.customerId);
        assertEquals(PlatformType.ANDROID, live.deviceInfo.platform);
    }
}
