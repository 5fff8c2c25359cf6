/*
 * Robolectric tests of the info page in the phone launcher: its rows, the colours in its legal
 * notice, its sub-pages, the contact row and the licence pages. Each test goes through openInfo,
 * which sets the SIM country and makes the three contact intents resolvable before it starts the
 * launcher and opens the page. The launcher is kept in a field, and tearDown stops it after each
 * test. A test that reopens the page stops the earlier launcher first, because the next openInfo
 * overwrites the field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.launcher.LauncherActivity;
import com.bosch.myspin.disconnected.launcher.PhoneMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {

    /**
     * Set by openInfo and stopped by tearDown. It only ever holds the launcher opened last.
     */
    private LauncherActivity launcher;

    @After
    public void tearDown() {
        PhoneMenu.stop(launcher);
    }

    /**
     * Sets the SIM country before PhoneMenu.start, so the value is already in place when the
     * launcher starts and the info page opens.
     */
    private ListView openInfo(String simCountry) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        // Gives each of the three contact intents a matching ResolveInfo in the shadow package
        // manager. Without these entries the package manager would find no activity for them.
        for (Intent intent : new Intent[] {new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + app.getString(R.string.contact_phone_number))),
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.contact_link))),
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.contact_link_tr)))}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "org.example.handler";
            handler.activityInfo.name = "org.example.handler.Handler";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
        }
        // The launcher's region arguments are the same in every test; only the SIM country passed
        // in changes from call to call.
        launcher = PhoneMenu.start("europe", "DE");
        InfoFragment page = (InfoFragment) PhoneMenu.open(launcher, launcher.getString(R.string.info_title));
        // Returns the page's info_list, which the tests read rows from and click in.
        return page.getView().findViewById(R.id.info_list);
    }

    /**
     * Collects String.valueOf of each adapter item, so the tests can compare rows with the
     * resource strings. A null item becomes the text "null".
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @Test
    public void theInfoPageListsItsRowsAndOpensTheirPages() throws Exception {
        ListView list = openInfo("de");
        List<String> rows = rows(list);
        // Row 4 is always listed, and its sub-page is opened further down.
        assertTrue(rows.contains(launcher.getString(R.string.info_item_4)));
        // 3 and 9 wait for their feature toggle
        assertFalse(rows.contains(launcher.getString(R.string.info_item_3)));
        assertFalse(rows.contains(launcher.getString(R.string.info_item_9)));

        // the legal notice shows the addresses in the highlight colour
        int legal = rows.indexOf("");
        // Asks the adapter for a fresh view (no convertView) at the legal row's position. The cast
        // to Spanned fails if the notice holds plain text without spans.
        Spanned notice = (Spanned) ((TextView) list.getAdapter().getView(legal, null, list)
                .findViewById(R.id.legal_notice)).getText();
        // Both addresses are located by their first occurrence in the notice text. An address that
        // is missing yields -1, and colourAt would then look at the range from -1 to 0.
        int email = notice.toString().indexOf(launcher.getString(R.string.contact_email_address));
        int page = notice.toString().indexOf(launcher.getString(R.string.contact_page_address));
        assertEquals(ContextCompat.getColor(launcher, R.color.legal_notice_highlight), colourAt(notice, email));
        assertEquals(ContextCompat.getColor(launcher, R.color.legal_notice_highlight), colourAt(notice, page));
        // Position 0 must carry the ordinary text colour, so the notice has to start outside both
        // addresses.
        assertEquals(ContextCompat.getColor(launcher, R.color.legal_notice_text), colourAt(notice, 0));

        // Clicking row 4 replaces the page with InfoItem4Fragment, whose text AppHost.texts must
        // find. The back button on the sub-page then brings InfoFragment back as the current page.
        PhoneMenu.click(list, launcher.getString(R.string.info_item_4));
        assertTrue(PhoneMenu.current(launcher) instanceof InfoItem4Fragment);
        assertTrue(AppHost.texts(launcher).contains(launcher.getString(R.string.info_item_4_text)));
        launcher.findViewById(R.id.sub_page_back).performClick();
        assertTrue(PhoneMenu.current(launcher) instanceof InfoFragment);
    }

    /**
     * Takes the ForegroundColorSpans that cover the single character [index, index + 1) and
     * returns the colour of the last one in the array. Where a highlight span lies over a
     * base-colour span, the highlight has to come last in that array. If no span covers the
     * character, the array is empty and the lookup throws ArrayIndexOutOfBoundsException. For
     * example, an address found at 40 is checked over [40, 41).
     */
    private static int colourAt(Spanned text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void theContactRowDialsWhereSupportedAndElseOpensTheCountrysLink() throws Exception {
        // The label is read from the application, because launcher is not set until openInfo runs.
        String contact = RuntimeEnvironment.getApplication().getString(R.string.info_item_13);
        // With SIM country "de", the click must start ACTION_DIAL with "tel:" followed by the
        // contact number.
        PhoneMenu.click(openInfo("de"), contact);
        Intent dial = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + launcher.getString(R.string.contact_phone_number), dial.getDataString());
        // Stops this launcher before openInfo replaces the field; tearDown only stops the last
        // one.
        PhoneMenu.stop(launcher);

        // With "tr", the started intent carries the country-specific link contact_link_tr.
        PhoneMenu.click(openInfo("tr"), contact);
        assertEquals(launcher.getString(R.string.contact_link_tr), shadowOf(launcher).getNextStartedActivity().getDataString());
        PhoneMenu.stop(launcher);

        // With "us", the row falls back to ACTION_VIEW on the general contact_link.
        PhoneMenu.click(openInfo("us"), contact);
        Intent link = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(launcher.getString(R.string.contact_link), link.getDataString());
    }

    @Test
    public void theLicencePagesShowTheNoticesOrSayThatTheContentIsMissing() throws Exception {
        ListView list = openInfo("de");
        // Row 8's page puts a ThirdPartyContentView as the first child of info_item_content. The
        // notice text is the first TextView inside that view.
        PhoneMenu.click(list, launcher.getString(R.string.info_item_8));
        ThirdPartyContentView notices = (ThirdPartyContentView) ((ViewGroup) launcher.findViewById(R.id.info_item_content)).getChildAt(0);
        assertTrue(((TextView) notices.getChildAt(0)).getText().toString().startsWith("Third-party software in this app"));
        // PhoneMenu.idle lets the back navigation finish before info_list is looked up again.
        launcher.onBackPressed();
        PhoneMenu.idle();

        // The list is fetched again from the launcher, because the info page was rebuilt when the
        // test went back.
        PhoneMenu.click(launcher.findViewById(R.id.info_list), launcher.getString(R.string.info_item_7));
        ThirdPartyContentView licences = (ThirdPartyContentView) ((ViewGroup) launcher.findViewById(R.id.info_item_content)).getChildAt(0);
        String text = ((TextView) licences.getChildAt(0)).getText().toString();
        // Passing the text as the assertion message prints the whole text if the check fails.
        assertTrue(text, text.startsWith("Open-source software in this app") && text.contains("\nACRA, Apache License 2.0\n"));
        // Opening the two licence pages must not have started any activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Both not-found screens are started on their own with null extras, and each one must show
        // its error text.
        Activity screen = AppHost.start(OpenSourceNotFoundActivity.class.getName(), null);
        assertTrue(AppHost.texts(screen).contains(launcher.getString(R.string.launcher_error_message)));

        Activity oss = AppHost.start(OssNotFoundActivity.class.getName(), null);
        assertTrue(AppHost.texts(oss).contains(launcher.getString(R.string.oss_oss_not_found)));
    }
}
