/*
 * Drives region changes through the launcher's menu under Robolectric. PhoneMenu starts the
 * launcher with or without a region, opens the info page and then the region page, and clicks rows
 * by their text. Robolectric only records the activities the launcher asks to start, so each test
 * takes the next recorded intent from the launcher's shadow and builds the modal from it. The test
 * then checks the modal's result code and the library's current region.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.RegionImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ClientFactory;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    /**
     * Each test assigns this so that tearDown stops the same launcher.
     */
    private LauncherActivity launcher;

    @After
    public void tearDown() {
        // Pops every page off the back stack and ends the launcher's part in the library, as
        // PhoneMenu.stop shows.
        PhoneMenu.stop(launcher);
    }

    private static ModalRegionChangeActivity startModal(Intent intent) {
        // setup runs create, start and resume, so the modal's views exist before they are clicked.
        return Robolectric.buildActivity(ModalRegionChangeActivity.class, intent).setup().get();
    }

    @Test
    public void choosingAnotherRegionAsksForTheLicenceAndAcceptingItChangesTheRegionAndItsApps() throws Exception {
        ClientFactory.reset();
        // Starting with europe/DE makes Germany the checked row of the region list below.
        launcher = PhoneMenu.start("europe", "DE");
        PhoneMenu.open(launcher, launcher.getString(R.string.info_title));
        launcher.findViewById(R.id.main_page_region_button).performClick();
        assertTrue(PhoneMenu.current(launcher) instanceof RegionSettingsFragment);
        ListView regions = launcher.findViewById(R.id.region_list);
        assertEquals("Germany", String.valueOf(regions.getItemAtPosition(regions.getCheckedItemPosition())));

        // declining keeps the region
        PhoneMenu.click(regions, "China");
        // Clicking China only records the start of the modal, so the modal is built here from that
        // intent before it is cancelled.
        ModalRegionChangeActivity modal = startModal(shadowOf(launcher).getNextStartedActivity());
        modal.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(modal).getResultCode());
        assertEquals(new RegionImpl("europe", "DE"), MySpinLauncher.getInstance().getApi().getCurrentRegion2());

        PhoneMenu.click(regions, "United States");
        Intent eula = shadowOf(launcher).getNextStartedActivity();
        // Unlike the first run below, a change of an existing region opens the modal in EULA-only
        // mode.
        assertEquals(ModalRegionChangeActivity.MODAL_MODE_EXTRA_EULA_ONLY,
                eula.getStringExtra(ModalRegionChangeActivity.MODAL_MODE_EXTRA_KEY));
        modal = startModal(eula);
        assertTrue(AppHost.texts(modal).contains(modal.getString(R.string.eula_region, "United States")));
        modal.findViewById(R.id.button_accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(modal).getResultCode());
        // Accepting the licence for "United States" stores the region north-america/US.
        assertEquals(new RegionImpl("north-america", "US"), MySpinLauncher.getInstance().getApi().getCurrentRegion2());

        // back at the menu, the apps page shows the new region's apps
        launcher.onBackPressed();
        launcher.onBackPressed();
        PhoneMenu.idle();
        View apps = PhoneMenu.open(launcher, launcher.getString(R.string.launcher_apps_title)).getView();
        PhoneMenu.idle();
        assertTrue(AppHost.texts(launcher).contains("2 apps for the car"));
        assertTrue(AppHost.texts(launcher).contains(launcher.getString(R.string.main_page_region, "United States")));
        // The header text and the overlay list's row count both show the new region's two apps.
        assertEquals(2, ((ListView) apps.findViewById(R.id.overlay_list)).getCount());
    }

    @Test
    public void withoutARegionTheStartAsksForOneFirst() throws Exception {
        // With a null region PhoneMenu.start skips setRegion, so the launcher asks for a region in
        // region mode.
        launcher = PhoneMenu.start(null, null);
        Intent firstRun = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ModalRegionChangeActivity.MODAL_MODE_EXTRA_REGION,
                firstRun.getStringExtra(ModalRegionChangeActivity.MODAL_MODE_EXTRA_KEY));
        ModalRegionChangeActivity modal = startModal(firstRun);
        assertEquals(View.GONE, modal.findViewById(R.id.region_info_view).getVisibility());

        // Picking Germany switches the same modal to the licence step; the back button leads back
        // to the list.
        PhoneMenu.click(modal.findViewById(R.id.region_list), "Germany");
        assertTrue(AppHost.texts(modal).contains(modal.getString(R.string.eula_title)));
        assertEquals(View.VISIBLE, modal.findViewById(R.id.back_button).getVisibility());
        modal.findViewById(R.id.button_accept).performClick();
        assertEquals(new RegionImpl("europe", "DE"), MySpinLauncher.getInstance().getApi().getCurrentRegion2());
    }
}
