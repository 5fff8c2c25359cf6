package com.bosch.myspin.disconnected.launcher.settings.webapplogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.ProviderBrowser;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.oauth.StoredToken;
import com.bosch.myspin.launcherlib.internal.oauth.TokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.ClientFactory;

/**
 * The web-app login page against the OAuth provider stand-in (whose TLS is the JDK's, so Conscrypt
 * is left out).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebAppLoginFragmentTest {

    private ProviderBrowser browser;
    private ActivityController<LauncherActivity> launcher;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ClientFactory.reset();
        browser = new ProviderBrowser();
        // setup runs create, start and resume, so the menu exists before the region and the web
        // app are set.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        // The page lists web apps only after a region is chosen, so the first of the library's
        // regions is set here.
        api.setRegion(api.getRegions().get(0));
        AppRepository repository = api.getAppRepository();
        browser.publishWebApp(repository, ProviderBrowser.SECRET);

        // the main page's settings, then their web-app logins
        LauncherActivity activity = launcher.get();
        PhoneMenu.open(activity, activity.getString(R.string.info_title));
        activity.findViewById(R.id.main_page_settings_button).performClick();
        PhoneMenu.idle();
        PhoneMenu.click(activity.findViewById(R.id.list_view), activity.getString(R.string.web_apps_item_title));
        assertTrue(PhoneMenu.current(activity) instanceof WebAppLoginFragment);
        // Kept for row(), which reads the first entry, the only web app published here.
        list = activity.findViewById(R.id.web_app_login_list);
    }

    @After
    public void tearDown() {
        launcher.pause().stop().destroy();
        browser.close();
    }

    private View row() {
        // Passing null as convertView makes the adapter bind a fresh view from its current data on
        // each call. This way state() sees changes made after an earlier read.
        return list.getAdapter().getView(0, null, list);
    }

    private String state() {
        return ((TextView) row().findViewById(R.id.web_app_login_state)).getText().toString();
    }

    private void waitForState(String state) throws InterruptedException {
        ProviderBrowser.waitFor(() -> state.equals(state()));
    }

    private static StoredToken storedToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when no token is stored for this web app and provider, as the logout and
        // deny tests assert.
        return new TokenStore(app).loadToken(app, ProviderBrowser.WEB_APP, ProviderBrowser.PROVIDER);
    }

    /** Taps the row's button; the login goes to the provider, where the user decides. */
    private Uri logIn(String decision) throws Exception {
        row().findViewById(R.id.web_app_login_button).performClick();
        Uri request = browser.signIn(decision);
        // Delivers the provider's redirect to the running launcher, as a browser returning to the
        // app would.
        launcher.newIntent(ProviderBrowser.completion());
        return request;
    }

    @Test
    public void loggingInAuthorizesAtTheProviderAndStoresTheToken() throws Exception {
        assertEquals("Web Radio (" + ProviderBrowser.PROVIDER + ")",
                ((TextView) row().findViewById(R.id.web_app_login_title)).getText().toString());
        assertEquals("Logged out", state());

        Uri request = logIn("allow");
        // These are the query parameters of an OAuth authorization-code request.
        assertEquals(ProviderBrowser.CLIENT_ID, request.getQueryParameter("client_id"));
        assertEquals(ProviderBrowser.REDIRECT, request.getQueryParameter("redirect_uri"));
        assertEquals(ProviderBrowser.SCOPE, request.getQueryParameter("scope"));
        assertEquals("code", request.getQueryParameter("response_type"));
        waitForState("Logged in");
        assertTrue(browser.server.isValid(storedToken().getAccessToken()));
    }

    @Test
    public void anExpiredLoginIsRefreshedWhenThePageShowsAndLoggingOutDeletesTheToken() throws Exception {
        // A lifetime this short makes the fresh login show as expired on the page.
        browser.server.setTokenLifetime(30);
        logIn("allow");
        waitForState("Login expired");
        StoredToken expired = storedToken();

        browser.server.setTokenLifetime(3600);
        // Pausing and resuming shows the page again, which refreshes the expired token. The server
        // then rejects the old access token and accepts the new one.
        launcher.pause().resume();
        waitForState("Logged in");
        StoredToken refreshed = storedToken();
        assertNotEquals(expired.getAccessToken(), refreshed.getAccessToken());
        assertFalse(browser.server.isValid(expired.getAccessToken()));

        // Tapping the button while logged in logs out: the stored token is deleted and the server
        // no longer accepts it.
        row().findViewById(R.id.web_app_login_button).performClick();
        waitForState("Logged out");
        assertNull(storedToken());
        assertFalse(browser.server.isValid(refreshed.getAccessToken()));
    }

    @Test
    public void aDeniedAuthorizationIsReportedAndLeavesTheAppLoggedOut() throws Exception {
        logIn("deny");
        // The latest toast is null until one is shown, so this waits for the failure report.
        ProviderBrowser.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String report = ShadowToast.getTextOfLatestToast();
        assertTrue(report, report.startsWith("Login failed: [AUTHORIZATION_REQUEST_FAILED]"));
        // access_denied is the OAuth error code for a refused authorization, carried in the
        // report's text.
        assertTrue(report, report.contains("access_denied"));
        assertEquals("Logged out", state());
        assertNull(storedToken());
    }
}
