/*
 * Tests the app catalog in two ways. One test writes a cloud source file that holds a region, a
 * catalog and the web app's login credentials, and points CloudSource's preference at that file.
 * It then loads apps through LauncherApi and checks that the apps page lists only the DE region's
 * apps, and that the web app's login completes through ProviderBrowser. The other test parses
 * CATALOG directly with CatalogParser and checks numeric or boolean flags and default values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.ProviderBrowser;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppListResult;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.AppLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cloud's app catalog, read by CatalogParser (its web app logs in at the OAuth provider
 * stand-in, whose TLS is the JDK's, so Conscrypt is left out).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CatalogTest {

    /**
     * DE lists apps 1, 2 and 4, and US lists app 3. App 2 gives integratedIcon as the number 1 and
     * textColor as 255, while app 1 leaves both out. App 4's OAuth URLs begin with PROVIDER/,
     * which the first test replaces with the login server's base URL.
     */
    private static final String CATALOG = "{\"structInfo\": {\"majorVersion\": 1, \"minorVersion\": 0},"
            + " \"lastUpdated\": 42, \"customer\": \"local\","
            + " \"regionLists\": [{\"code\": \"DE\", \"apps\": [1, 2, 4]}, {\"code\": \"US\", \"apps\": [3]}],"
            + " \"categories\": [{\"name\": \"Navigation\", \"apps\": [1], \"i18nNames\": [{\"code\": \"de\", \"text\": \"Navigation\"}]}],"
            + " \"updatedApps\": ["
            + "  {\"availableSince\": 7, \"appInfo\": {\"id\": 1, \"appId\": \"org.example.nav\", \"name\": \"Nav\", \"appType\": 0,"
            + "   \"properties\": {\"whileMoving\": true, \"navigation\": 1, \"virtualApp\": false},"
            + "   \"allowedVehicleData\": [{\"key\": 5, \"urgent\": true}],"
            + "   \"oAuthProvider\": [{\"name\": \"login\", \"authorizeURL\": \"https://login.example/auth\"}]}},"
            + "  {\"appInfo\": {\"id\": 2, \"appId\": \"org.example.radio\", \"name\": \"Radio\", \"appType\": 0, \"integratedIcon\": 1,"
            + "   \"textColor\": 255}},"
            + "  {\"appInfo\": {\"id\": 3, \"appId\": \"org.example.us\", \"name\": \"US only\", \"appType\": 0}},"
            + "  {\"appInfo\": {\"id\": 4, \"appId\": \"org.example.webradio\", \"name\": \"Web Radio\", \"appType\": 2,"
            + "   \"launchUrl\": \"https://radio.example.org/\", \"oAuthProvider\": [{\"name\": \"example-id\","
            + "   \"authorizeURL\": \"PROVIDER/authorize\", \"accessTokenURL\": \"PROVIDER/token\"}]}}]}";

    @Test
    public void aRegionsWhitelistGivenAsCatalogListsTheAppsOfTheRegionsListAndTheWebAppLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared client factory and the app lists are reset, so that the load reports changes.
        ClientFactory.reset();
        AppLists.reset();
        ProviderBrowser browser = new ProviderBrowser();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        LauncherApi api = MySpinLauncher.getInstance().getApi();
        // The first region offered is selected before loading.
        api.setRegion(api.getRegions().get(0));
        // The file is created in the app's files directory.
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            // the catalog names no credentials: the cloud's are given beside it, as a plain whitelist gives them
            out.write("{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}], \"whitelists\": {\"europe\": {\"catalog\": "
                    + CATALOG.replace("PROVIDER/", browser.server.getBaseUrl()) + ", \"apps\": [{\"packageName\": \""
                    + ProviderBrowser.WEB_APP + "\", \"loginProviders\": [{\"provider\": \"" + ProviderBrowser.PROVIDER
                    + "\", \"apiKey\": \"" + ProviderBrowser.CLIENT_ID + "\", \"apiSecret\": \"" + ProviderBrowser.SECRET
                    + "\", \"redirectUrl\": \"" + ProviderBrowser.REDIRECT + "\"}]}]}}}");
        }
        // The preference that tells CloudSource which file to read is set to this file's path.
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AppListResult> result = new AtomicReference<>();
        // The callback may run on another thread, so an AtomicReference carries the result and the
        // latch signals that it is there.
        api.getAppRepository().loadApps(loaded -> {
            result.set(loaded);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // CHANGES confirms that the load replaced the list that was there before.
        assertEquals(AppListResult.CHANGES, result.get());
        try {
            AppsFragment page = (AppsFragment) PhoneMenu.open(launcher, launcher.getString(R.string.launcher_apps_title));
            ListAdapter list = ((ListView) page.getView().findViewById(R.id.overlay_list)).getAdapter();
            Set<String> labels = new TreeSet<>();
            String webAppUrl = null;
            for (int i = 0; i < list.getCount(); i++) {
                AppDescriptor descriptor = (AppDescriptor) list.getItem(i);
                labels.add(descriptor.getLabel());
                // The last non-null config wins; only the web app is expected to carry a base URL.
                webAppUrl = descriptor.getConfig() != null ? descriptor.getConfig().getBaseUrl() : webAppUrl;
            }
            // The TreeSet sorts the labels; "US only" is absent because the selected region is DE.
            assertEquals("[Nav, Radio, Web Radio]", labels.toString());
            assertEquals("https://radio.example.org/", webAppUrl);

            // the main page's settings, then their web-app logins
            PhoneMenu.open(launcher, launcher.getString(R.string.info_title));
            // From the settings, the web apps item opens the list of logins.
            launcher.findViewById(R.id.main_page_settings_button).performClick();
            PhoneMenu.idle();
            PhoneMenu.click(launcher.findViewById(R.id.list_view), launcher.getString(R.string.web_apps_item_title));
            ListView logins = launcher.findViewById(R.id.web_app_login_list);
            assertEquals("Web Radio (example-id)", ((TextView) logins.getAdapter().getView(0, null, logins)
                    .findViewById(R.id.web_app_login_title)).getText().toString());
            // Tapping login starts the browser flow, the sign-in is allowed, and the completion
            // intent is delivered to the launcher.
            logins.getAdapter().getView(0, null, logins).findViewById(R.id.web_app_login_button).performClick();
            browser.signIn("allow");
            controller.newIntent(ProviderBrowser.completion());
            // waitFor polls until the login state reads "Logged in".
            ProviderBrowser.waitFor(() -> "Logged in".equals(((TextView) logins.getAdapter().getView(0, null, logins)
                    .findViewById(R.id.web_app_login_state)).getText().toString()));
        } finally {
            // The launcher and the browser are closed even when an assertion fails.
            PhoneMenu.stop(launcher);
            browser.close();
        }
    }

    @Test
    public void flagsAreReadAsBooleansOrNumbersAndAbsentValuesKeepTheirDefaults() throws Exception {
        // CATALOG is parsed straight from its UTF-8 bytes, with no files or network involved.
        Catalog catalog = CatalogParser.parseCatalog(new ByteArrayInputStream(CATALOG.getBytes(StandardCharsets.UTF_8)));

        assertEquals(new StructInfo(1, 0), catalog.getStructInfo());
        assertEquals(42, catalog.getLastUpdated());
        Map<Integer, CatalogApp> apps = new TreeMap<>();
        for (UpdatedApp updated : catalog.getUpdatedApps()) {
            apps.put(updated.getAppInfo().getId(), updated.getAppInfo());
        }
        CatalogApp nav = apps.get(1);
        // Nav's properties give two flags as true and false and navigation as the number 1, and
        // all three must come back as these booleans.
        assertEquals(new AppProperties(true, false, true), nav.getProperties());
        assertTrue(nav.getAllowedVehicleData().contains(new VehicleDataType(5, true)));
        assertEquals("https://login.example/auth", nav.getOAuthProviders().iterator().next().getAuthorizeUrl());
        // Nav sets neither integratedIcon nor textColor, so it gets false and 0xFF000000.
        assertFalse(nav.isIntegratedIcon());
        assertEquals(0xFF000000, nav.getTextColor());
        // For app 2, the number 1 reads as true and textColor 255 is kept as written.
        assertTrue(apps.get(2).isIntegratedIcon());
        assertEquals(255, apps.get(2).getTextColor());
        // appType 0 reads as NATIVE.
        assertEquals(AppType.NATIVE, apps.get(3).getAppType());
    }
}
