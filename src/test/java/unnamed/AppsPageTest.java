/*
 * Opens the launcher's apps page through PhoneMenu, with region europe and country DE, and checks
 * what the page shows on its first run and on later runs. The first-run dialog is timed by a
 * timestamp in shared preferences, which shownDaysAgo moves into the past. The permission prompts
 * are counted in AppPreferences, and setUp clears those counts. Each test stops its launcher in
 * tearDown, and tests that open the page twice stop it in between.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.launcherlib.AppDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsPageTest {

    /**
     * DAY is a long, so days * DAY is computed in long arithmetic; for example, 31 days is
     * 2,678,400,000 ms, which would overflow an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private LauncherActivity launcher;

    @Before
    public void setUp() {
        // The client factory and the permission counters are reset, so no test sees prompts or
        // counts left behind by another.
        ClientFactory.reset();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearBluetoothPermissionAskedNumber();
        preferences.clearPhonePermissionAskedNumber();
    }

    @After
    public void tearDown() {
        // The launcher is stopped through PhoneMenu, using the one the test started last.
        PhoneMenu.stop(launcher);
    }

    private AppsFragment openApps() throws Exception {
        launcher = PhoneMenu.start("europe", "DE");
        return (AppsFragment) PhoneMenu.open(launcher, launcher.getString(R.string.launcher_apps_title));
    }

    private static void shownDaysAgo(int days) {
        // commit writes synchronously, so the timestamp is stored before the page is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.bosch.myspin.FIRST_RUN", 0).edit()
                .putLong("firstRunDialogShown", System.currentTimeMillis() - days * DAY).commit();
    }

    private static boolean firstRunDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog counts, and it must be an InfoDialog that is still showing.
        return dialog instanceof InfoDialog && dialog.isShowing();
    }

    @Test
    public void theAppsPageListsTheRegionsAppsAndGreetsAtTheFirstRun() throws Exception {
        AppsFragment page = openApps();

        ListAdapter list = ((android.widget.ListView) page.getView().findViewById(R.id.overlay_list)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(((AppDescriptor) list.getItem(i)).getLabel());
        }
        // containsAll lets the region list hold more apps than these six, and the labels are
        // printed when the check fails.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Maps", "Music", "Contacts", "Phone", "Calendar", "Web Radio")));
        assertEquals("6 apps for the car", ((TextView) page.getView().findViewById(R.id.sticky_header)).getText().toString());
        assertTrue(firstRunDialogShown());
    }

    @Test
    public void theFirstRunDialogComesBackAfterThirtyDaysOnly() throws Exception {
        // After 29 days the dialog stays hidden, and after 31 days it shows again.
        shownDaysAgo(29);
        openApps();
        assertFalse(firstRunDialogShown());
        // The first launcher is stopped before the page is reopened with the new timestamp.
        PhoneMenu.stop(launcher);

        shownDaysAgo(31);
        openApps();
        assertTrue(firstRunDialogShown());
    }

    @Test
    public void eachPermissionIsAskedOnceAndThenOnlyHinted() throws Exception {
        // Marking the dialog as shown keeps it out of the way, so only the permission prompts
        // appear.
        FirstRunPreferences.getInstance(RuntimeEnvironment.getApplication()).markFirstRunDialogShown();
        openApps();
        // Bluetooth first, then the phone state, each with its rationale
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.launcher_phone_permission_title),
                org.robolectric.Shadows.shadowOf(phone).getTitle().toString());
        // The first opening asked for Bluetooth once.
        assertEquals(1, AppPreferences.getInstance(launcher).getBluetoothPermissionAskedNumber());
        PhoneMenu.stop(launcher);
        // The list of shown dialogs is cleared, so the second opening's check starts from empty.
        ShadowDialog.reset();

        openApps();
        // On the second opening there is only a toast hint and no dialog, and the phone count
        // stays at one.
        assertEquals(launcher.getString(R.string.permission_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
        assertEquals(1, AppPreferences.getInstance(launcher).getPhonePermissionAskedNumber());
    }
}
