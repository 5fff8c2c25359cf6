package com.bosch.myspin.launcherlib.internal.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bosch.myspin.disconnected.host.ProviderBrowser;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.launcherlib.AccountProvider;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.LoginCallback;
import com.bosch.myspin.launcherlib.LoginState;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.CompletableFuture;

import unnamed.ClientFactory;

/**
 * The web-app login of the launcher library against the OAuth provider stand-in, with the redirect
 * handed to the launcher activity as the system would. (The stand-in's TLS is the JDK's: Conscrypt is
 * left out.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebAppLoginTest {

    private ProviderBrowser browser;
    private ActivityController<LauncherActivity> launcher;
    private AppRepository repository;

    @Before
    public void setUp() throws Exception {
        ClientFactory.reset();
        browser = new ProviderBrowser();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        api.setRegion(api.getRegions().get(0));
        repository = api.getAppRepository();
    }

    @After
    public void tearDown() {
        launcher.pause().stop().destroy();
        browser.close();
    }

    private AccountProvider account() {
        return repository.getInstalledApps2().get(0).getAccounts().get(0);
    }

    /** Runs the action with a callback and waits for its result: null, or the error's text. */
    private static String result(java.util.function.Consumer<LoginCallback> action) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        action.accept((provider, error) -> result.complete(error == null ? null : error.toString()));
        ProviderBrowser.waitFor(result::isDone);
        return result.get();
    }

    private StoredToken storedToken() throws StorageException {
        Application app = RuntimeEnvironment.getApplication();
        return new TokenStore(app).loadToken(app, ProviderBrowser.WEB_APP, ProviderBrowser.PROVIDER);
    }

    /** Logs in, allowing at the provider, and returns the login's result. */
    private String logIn() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        account().login(launcher.get(), (provider, error) -> result.complete(error == null ? null : error.toString()));
        browser.signIn("allow");
        launcher.newIntent(ProviderBrowser.completion());
        ProviderBrowser.waitFor(result::isDone);
        return result.get();
    }

    @Test
    public void aCancelledAuthorizationIsReportedAndAWhitelistUpdateEndsALogin() throws Exception {
        browser.publishWebApp(repository, ProviderBrowser.SECRET);
        CompletableFuture<String> cancelled = new CompletableFuture<>();
        account().login(launcher.get(), (provider, error) -> cancelled.complete(String.valueOf(error)));
        browser.signIn(null);
        launcher.newIntent(ProviderBrowser.completion());
        ProviderBrowser.waitFor(cancelled::isDone);
        assertTrue(cancelled.get(), cancelled.get().startsWith("[AUTHORIZATION_REQUEST_WAS_CANCELED_BY_USER]"));
        assertEquals(LoginState.LOGGEDOUT, account().getLoginState());

        assertNull(logIn());
        assertEquals(LoginState.LOGGEDIN, account().getLoginState());

        // a whitelist update without the web app ends its login at the provider
        AccountProvider account = account();
        String accessToken = storedToken().getAccessToken();
        browser.publishWebApp(repository, null);
        ProviderBrowser.waitFor(() -> account.getLoginState() == LoginState.LOGGEDOUT);
        assertFalse(browser.server.isValid(accessToken));
    }

    @Test
    public void theTokenEndpointsRefusalsLogTheAppOutButANetworkErrorDoesNot() throws Exception {
        // the cloud knows the client with another secret than the provider
        browser.publishWebApp(repository, "outdated-secret");
        String refused = logIn();
        assertTrue(refused, refused.startsWith("[ACCESS_TOKEN_RESPONSE_FAILED]"));
        assertTrue(refused, refused.contains("invalid_client"));
        assertNull(storedToken());

        // a refresh token that the provider no longer knows ends the login
        browser.publishWebApp(repository, ProviderBrowser.SECRET);
        assertNull(logIn());
        Application app = RuntimeEnvironment.getApplication();
        StoredToken token = storedToken();
        token.setRefreshToken("revoked");
        new TokenStore(app).storeToken(app, ProviderBrowser.WEB_APP, ProviderBrowser.PROVIDER, token);
        String refresh = result(callback -> account().addLoginListener(callback));
        assertTrue(refresh, refresh.startsWith("[ACCESS_TOKEN_RESPONSE_FAILED]"));
        assertNull(storedToken());
        assertEquals(LoginState.LOGGEDOUT, account().getLoginState());

        // with the provider out of reach the login stays for a later refresh
        assertNull(logIn());
        browser.server.stop();
        String unreachable = result(callback -> account().addLoginListener(callback));
        assertTrue(unreachable, unreachable.contains("Network Error"));
        assertEquals(LoginState.LOGGEDIN, account().getLoginState());
    }
}
