/*
 * Sets up the outside world of an OAuth sign-in for tests. It provides an OAuth provider server
 * with one registered client, an installed browser package that answers http and https views, and
 * a cloud whitelist file naming a web app that logs in at that server. The constructor replaces
 * the process-wide HTTPS socket factory with one that trusts the server, and close puts the
 * earlier factory back and stops the server. A test publishes the cloud data and has the app start
 * a sign-in. It then calls signIn to act as browser and user, completion to take AppAuth's result,
 * and waitFor to run the main looper until token requests answer.
 */
package com.bosch.myspin.disconnected.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.launcherlib.AppListResult;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.softtec.components.standin.OAuthProviderServer;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CloudSource;

/**
 * The browser and the user at the OAuth provider stand-in: a browser that AppAuth finds, the cloud
 * configuration naming a web app whose login provider is the stand-in, and the sign-in steps
 * between AppAuth's activities.
 */
public final class ProviderBrowser implements AutoCloseable {
    /**
     * Package name under which writeCloudData adds the web app to the European whitelist.
     */
    public static final String WEB_APP = "org.example.webradio";
    public static final String PROVIDER = "example-id";
    public static final String CLIENT_ID = "launcher-webradio";
    /**
     * Registered with the server for CLIENT_ID, while writeCloudData takes its secret as an
     * argument, so a test can publish a value that differs from this one.
     */
    public static final String SECRET = "webradio-secret";
    /**
     * The server redirects here after the consent decision, and the manifest must route a
     * browsable view of it to RedirectUriReceiverActivity, which signIn asserts.
     */
    public static final String REDIRECT = "com.bosch.myspin.launcherapp:/oauth2redirect";
    public static final String SCOPE = "profile stream";

    public final OAuthProviderServer server;
    /**
     * Default HTTPS socket factory from before the constructor replaced it, put back by close.
     */
    private final SSLSocketFactory previousSockets;

    public ProviderBrowser() throws Exception {
        server = new OAuthProviderServer(0, new File(OAuthProviderServer.KEYSTORE));
        server.registerClient(CLIENT_ID, SECRET, REDIRECT);
        previousSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        // This is process-wide: every later HttpsURLConnection without its own factory, including
        // those that open makes, takes sockets from the server's client context until close.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientContext().getSocketFactory());

        Application app = RuntimeEnvironment.getApplication();
        // An installed package with one signature, together with the resolve info below for
        // browsable http and https views, is what a browser lookup through the package manager can
        // find.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        ResolveInfo view = new ResolveInfo();
        view.activityInfo = new ActivityInfo();
        view.activityInfo.packageName = browser.packageName;
        view.activityInfo.name = "org.example.browser.Main";
        view.filter = new IntentFilter(Intent.ACTION_VIEW);
        view.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        view.filter.addDataScheme("http");
        view.filter.addDataScheme("https");
        // Registered against a VIEW intent on an http URI, while the filter set above carries both
        // schemes and the browsable category.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), view);
    }

    @Override
    public void close() {
        // Restored before the server stops, so later tests get the earlier factory even if
        // stopping throws.
        HttpsURLConnection.setDefaultSSLSocketFactory(previousSockets);
        server.stop();
    }

    /**
     * Points the app's cloud source at the program's cloud data with the web app added to the
     * European whitelist, the stand-in as its login provider, known to the cloud with the given
     * client secret (with a null secret, the web app is left out).
     */
    public void writeCloudData(String secret) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject data;
        // The app's bundled cloud data is the base, and only the European whitelist is changed.
        try (InputStream in = app.getResources().openRawResource(R.raw.cloud_data)) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String base = server.getBaseUrl();
        // A new file in the app's files directory whose name also serves as the whitelist version,
        // so each call publishes a version under a name not taken there.
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        JSONObject europe = data.getJSONObject("whitelists").getJSONObject("europe").put("version", file.getName());
        // With a null secret only the version changes, and no web app is added.
        if (secret != null) {
            // Built by string concatenation, so the secret and base URL must hold no quotes or
            // backslashes. The authorize, token and revoke endpoints are the server's base URL
            // with those words appended.
            europe.getJSONArray("apps").put(new JSONObject("{\"packageName\": \""
                    + WEB_APP + "\", \"label\": \"Web Radio\", \"platform\": \"web\", \"web\": {\"url\": \"https://radio.example.org/\"},"
                    + " \"loginProviders\": [{\"provider\": \"" + PROVIDER + "\", \"authUrl\": \"" + base + "authorize\","
                    + " \"tokenUrl\": \"" + base + "token\", \"revocationUrl\": \"" + base + "revoke\","
                    + " \"scope\": \"" + SCOPE + "\", \"apiKey\": \"" + CLIENT_ID + "\", \"apiSecret\": \"" + secret + "\","
                    + " \"redirectUrl\": \"" + REDIRECT + "\"}]}"));
        }
        try (FileWriter out = new FileWriter(file)) {
            out.write(data.toString());
        }
        // commit writes synchronously, so the new source path is in place before the repository is
        // asked to load.
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
    }

    /** Applies the cloud data of {@link #writeCloudData}: the app's repository loads it. */
    public void publishWebApp(AppRepository repository, String secret) throws Exception {
        writeCloudData(secret);
        // The load reports through a callback, and the latch and one-element array carry its
        // result back to this thread.
        CountDownLatch loaded = new CountDownLatch(1);
        AppListResult[] result = new AppListResult[1];
        repository.loadApps(loadResult -> {
            result[0] = loadResult;
            loaded.countDown();
        });
        // Fails after ten seconds instead of hanging when the callback never comes.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(AppListResult.CHANGES, result[0]);
        // Runs the tasks the load posted to the main looper, so their effects are visible when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the browser for the sign-in that the app has just started with AppAuth: the user
     * allows or denies it at the provider's consent page, or (with a null decision) goes back
     * without deciding.
     *
     * @return the authorization request the browser was sent to
     */
    public Uri signIn(String decision) throws Exception {
        // The app's sign-in must already have started AppAuth's management activity, and that
        // intent is taken from the queue of started activities.
        Intent start = nextStartedActivity();
        assertEquals(AuthorizationManagementActivity.class.getName(), start.getComponent().getClassName());
        // setup runs the activity through create, start and resume, where it launches the browser.
        // That launch is the next started intent, and its data is the authorization request URI.
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, start).setup();
        Uri request = nextStartedActivity().getData();
        // Paused as if the browser now covered it.
        management.pause();
        if (decision != null) {
            // A GET of the consent page must answer 200 before the decision is posted.
            assertEquals(200, open(request.toString(), null).getResponseCode());
            // POSTs the request's own query plus the decision, as the consent form would.
            HttpURLConnection answer = open(server.getBaseUrl() + "authorize",
                    request.getEncodedQuery() + "&decision=" + decision);
            // open does not follow redirects, so the 302 and its Location header, which carries
            // the result to REDIRECT, can be read here.
            assertEquals(302, answer.getResponseCode());
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(answer.getHeaderField("Location")))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo receiver = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(redirect, 0);
            assertEquals(RedirectUriReceiverActivity.class.getName(), receiver.activityInfo.name);
            // Creating the receiver makes AppAuth start the management activity again with the
            // response, and that intent is handed to the existing instance as a new intent.
            Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create();
            management.newIntent(nextStartedActivity());
        }
        // Resuming either handles the delivered response or, with no new intent after the pause,
        // looks like the user came back without deciding.
        management.resume();
        return request;
    }

    /**
     * @return the completion intent that AppAuth sent back to the app, for the launcher activity
     */
    public static Intent completion() {
        Intent completion = nextStartedActivity();
        // AppAuth's completion must carry this action and resolve to the launcher activity of the
        // manifest, so the test can deliver it there.
        assertEquals("com.bosch.myspin.launcherapp.HANDLE_AUTHORIZATION_RESPONSE", completion.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(completion, 0);
        assertEquals("com.bosch.myspin.disconnected.launcher.LauncherActivity", target.activityInfo.name);
        return completion;
    }

    private static Intent nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing start fails here by assertion rather than later with a null pointer.
        assertNotNull(intent);
        return intent;
    }

    private static HttpURLConnection open(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Kept off so that a 302 reaches the caller.
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            // Enabling output makes the request a POST with the form as its body, while a null
            // form leaves it a GET. Nothing is sent until the caller reads the response.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /**
     * Runs the main looper until the condition holds (token requests answer on it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second wall-clock deadline. Each round idles the main looper, where token responses
        // land, then sleeps 10 ms so background threads can move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
