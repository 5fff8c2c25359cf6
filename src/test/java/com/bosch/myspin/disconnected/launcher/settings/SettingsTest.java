/*
 * Tests the settings page that opens from the info page's settings button. The first test picks a
 * name order, which NameOrderSettings stores and the contacts row shows, and then a default app,
 * which the library's app preferences store and its row shows as a subtitle. The second test
 * writes a cloud file with a web app that has a login provider, points the app's preferences at it
 * and reloads the apps. After that the settings list holds a row leading to the web-app login
 * page. Rows are found by the title of their SettingsItems.Item, and tearDown restores the name
 * order.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.disconnected.launcher.settings.webapplogin.WebAppLoginFragment;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppChoiceFragment;
import unnamed.ClientFactory;
import unnamed.CloudSource;
import unnamed.NameOrderSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LauncherActivity launcher;

    @After
    public void tearDown() {
        PhoneMenu.stop(launcher);
        // the app's preferences outlive the test's application: give the contacts their order back
        NameOrderSettings.setOrder(NameOrderSettings.Order.FIRSTNAME_LASTNAME, launcher);
    }

    /**
     * Scans the settings list's adapter for the item with this title, skipping entries that are
     * not SettingsItems.Item. If none matches it throws an AssertionError naming the title, so a
     * missing row fails with a message instead of a cast or null error.
     */
    private SettingsItems.Item row(String title) {
        ListView list = launcher.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SettingsItems.Item && title.equals(((SettingsItems.Item) item).getTitle())) {
                return (SettingsItems.Item) item;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theSettingsStoreTheNameOrderAndTheDefaultAppAndShowThem() throws Exception {
        ClientFactory.reset();
        launcher = PhoneMenu.start("europe", "DE");
        PhoneMenu.open(launcher, launcher.getString(R.string.info_title));
        launcher.findViewById(R.id.main_page_settings_button).performClick();
        assertTrue(PhoneMenu.current(launcher) instanceof AppSettingsFragment);
        // Index 0 is the order shown before any choice; index 1 is stored as LASTNAME_FIRSTNAME.
        String[] orders = launcher.getResources().getStringArray(R.array.name_order_options);
        String contacts = launcher.getString(R.string.contacts_item_title);
        String defaultApp = launcher.getString(R.string.default_app_item_title);
        assertEquals(orders[0], ((SettingsItems.IconItem) row(contacts)).getValue());
        // With no default app chosen the row's subtitle is the default_app_none text.
        assertEquals(launcher.getString(R.string.default_app_none), row(defaultApp).getSubtitle());

        PhoneMenu.click(launcher.findViewById(R.id.list_view), contacts);
        assertTrue(PhoneMenu.current(launcher) instanceof NameOrderFragment);
        ListView names = launcher.findViewById(R.id.list_view);
        // Checked row 0 is the initial order, before the user picks one.
        assertEquals(0, names.getCheckedItemPosition());
        PhoneMenu.click(names, orders[1]);
        assertEquals(NameOrderSettings.Order.LASTNAME_FIRSTNAME, NameOrderSettings.getOrder(launcher));
        // Choosing an order leaves the name-order page by itself and returns to the settings page,
        // whose row shows the new value.
        assertTrue(PhoneMenu.current(launcher) instanceof AppSettingsFragment);
        assertEquals(orders[1], ((SettingsItems.IconItem) row(contacts)).getValue());

        PhoneMenu.click(launcher.findViewById(R.id.list_view), defaultApp);
        assertTrue(PhoneMenu.current(launcher) instanceof AppChoiceFragment);
        // Choosing "Maps" stores the package com.bosch.myspin.maps as the selected app and returns
        // to the settings page.
        PhoneMenu.click(launcher.findViewById(R.id.list_view), "Maps");
        assertEquals("com.bosch.myspin.maps",
                MySpinLauncher.getInstance().getApi().getAppPreferences().getSelectedApp().getPackageName());
        assertTrue(PhoneMenu.current(launcher) instanceof AppSettingsFragment);
        assertEquals("Maps", row(defaultApp).getSubtitle());
    }

    @Test
    public void aWebAppWithLoginsAddsTheEntryOfTheLoginPage() throws Exception {
        ClientFactory.reset();
        launcher = PhoneMenu.start("europe", "DE");
        Application app = RuntimeEnvironment.getApplication();
        // The file goes in the app's files directory. Its JSON has one region, europe/DE, whose
        // whitelist holds one web app with one login provider.
        File file = File.createTempFile("cloud", ".json", app.getFilesDir());
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"regions\": [{\"id\": \"europe\", \"code\": \"DE\"}], \"whitelists\": {\"europe\": {"
                    + "\"version\": \"web\", \"apps\": [{\"packageName\": \"org.example.webradio\", \"label\": \"Web Radio\","
                    + " \"platform\": \"web\", \"web\": {\"url\": \"https://radio.example.org/\"},"
                    + " \"loginProviders\": [{\"provider\": \"example-id\", \"authUrl\": \"https://127.0.0.1:1/authorize\","
                    + " \"tokenUrl\": \"https://127.0.0.1:1/token\", \"scope\": \"profile\", \"apiKey\": \"launcher\","
                    + " \"apiSecret\": \"secret\", \"redirectUrl\": \"com.bosch.myspin.launcherapp:/oauth2redirect\"}]}]}}}");
        }
        // commit writes synchronously, so the file's path is stored under CloudSource's key before
        // loadApps runs.
        app.getSharedPreferences(CloudSource.PREFS, 0).edit().putString(CloudSource.PREF_SOURCE, file.getPath()).commit();
        // the whitelist update brings the web app
        CountDownLatch updated = new CountDownLatch(1);
        // The callback may run off the main thread, so a latch waits for it, at most 10 seconds.
        // The assertion fails if the update never reports, and idle then runs the main-looper work
        // the update posted.
        MySpinLauncher.getInstance().getApi().getAppRepository().loadApps(result -> updated.countDown());
        assertTrue(updated.await(10, TimeUnit.SECONDS));
        PhoneMenu.idle();
        PhoneMenu.open(launcher, launcher.getString(R.string.info_title));
        launcher.findViewById(R.id.main_page_settings_button).performClick();
        PhoneMenu.idle();

        // PhoneMenu.click throws if no row has this title, so the click itself shows that the web
        // app added the entry.
        PhoneMenu.click(launcher.findViewById(R.id.list_view), launcher.getString(R.string.web_apps_item_title));
        assertTrue(PhoneMenu.current(launcher) instanceof WebAppLoginFragment);
    }
}
