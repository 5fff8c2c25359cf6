/*
 * Opens the Bluetooth page through PhoneMenu and checks its two collapsible sections and its
 * settings buttons. Opening one section closes the other, and the header arrow of an open section
 * turns 180 degrees. Both the settings button and the link in the first section start the
 * Bluetooth settings activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPageTest {

    private LauncherActivity launcher;

    @After
    public void tearDown() {
        PhoneMenu.stop(launcher);
    }

    @Test
    public void theSectionsTakeTurnsAndTheButtonsOpenTheBluetoothSettings() throws Exception {
        launcher = PhoneMenu.start("europe", "DE");
        View page = PhoneMenu.open(launcher, launcher.getString(R.string.bluetooth_page_page_title)).getView();
        View first = page.findViewById(R.id.first_section_content);
        View second = page.findViewById(R.id.second_section_content);

        // The first click opens the first section, which starts closed.
        page.findViewById(R.id.first_section_header).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(180f, page.findViewById(R.id.first_section_header).findViewById(R.id.section_arrow).getRotation(), 0f);
        // Opening the second section closes the first one.
        page.findViewById(R.id.second_section_header).performClick();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // Clicking the header of an open section closes it again.
        page.findViewById(R.id.second_section_header).performClick();
        assertEquals(View.GONE, second.getVisibility());

        // The first section is reopened, so that its button and link are shown.
        page.findViewById(R.id.first_section_header).performClick();
        first.findViewById(R.id.settings_button).performClick();
        // getNextStartedActivity removes each intent it returns, so the next check sees only the
        // link's intent.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
        first.findViewById(R.id.settings_link).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}
