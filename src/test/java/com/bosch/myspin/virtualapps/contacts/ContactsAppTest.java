/*
 * Drives the contacts activity through AppHost over three contacts added before each test, one of
 * which has only an email. The tests cover the list, details, calling, favorites, avatars, search
 * and scrolling. Each test reads the screen as a list of visible texts and waits in
 * ScreenReader.textsWhen until a condition on those texts holds before it acts. The test that
 * dials sets up an in-service network, a ready SIM and the CALL_PHONE permission itself.
 */
package com.bosch.myspin.virtualapps.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bosch.myspin.connectedcommon.scroll.ScrollBar;
import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ScreenReader;
import unnamed.StandInProviders;
import unnamed.ColorIds;
import unnamed.StringIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ContactsAppTest {
    /**
     * Id of the contact that has a phone number and an address; it is kept so the photo test can
     * attach a photo before the activity starts.
     */
    private long anna;

    @Before
    public void fillContacts() {
        StandInProviders.install();
        // The contacts are added out of name order, so the ordering test checks sorting.
        long zoe = StandInProviders.addContact("Zoe", "Adams");
        StandInProviders.addPhone(zoe, "+49 30 111", Phone.TYPE_MOBILE);
        anna = StandInProviders.addContact("Anna", "Berg");
        StandInProviders.addPhone(anna, "+49 30 222", Phone.TYPE_HOME);
        StandInProviders.addAddress(anna, "Main Street 1", "10115", "Berlin");
        long bob = StandInProviders.addContact("Bob", "Young");
        StandInProviders.addEmail(bob, "bob@example.com");
    }

    @Test
    public void detailsShowNumberAndAddressAndCallTheNumberAfterConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Puts the phone in a state that can call: in service, SIM ready and CALL_PHONE granted,
        // the same setup the dialer test uses.
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(telephony).setServiceState(inService);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        ScreenReader.click(activity.getWindow().getDecorView(), "Anna Berg");
        List<String> texts = ScreenReader.textsWhen(activity, t -> t.contains("+49 30 222"));
        // The address shows the street on one line and the postal code with the city on the next.
        assertTrue(texts.toString(), texts.contains("Main Street 1\n10115 Berlin"));

        ScreenReader.click(activity.getWindow().getDecorView(), "+49 30 222");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the dialog that the number click opened; the started intent is read only after
        // this.
        ScreenReader.click(dialog.getWindow().getDecorView(),
                activity.getString(StringIds.confirm_dialog_positive));

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The spaces of the shown number are dropped in the tel: URI, so "+49 30 222" becomes
        // "+4930222".
        assertEquals("tel:+4930222", call.getData().toString());
    }

    @Test
    public void favoriteIsAddedFromAContactsNumberAndRemovedAfterConfirmation() throws Exception {
        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        View root = activity.getWindow().getDecorView();
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        // Opens the import screen and waits until its primary button exists in the tree.
        root.findViewById(R.id.contacts_import_button).performClick();
        ScreenReader.textsWhen(activity, t -> root.findViewById(ViewIds.PRIMARY_BUTTON) != null);
        // each screen stays below the next: wait until the new screen shows its row too
        int listed = Collections.frequency(ScreenReader.texts(activity), "Anna Berg");
        // Continues only once the next screen adds its own row for the contact, because the row
        // count of earlier screens is already in listed.
        root.findViewById(ViewIds.PRIMARY_BUTTON).performClick();
        ScreenReader.textsWhen(activity, t -> Collections.frequency(t, "Anna Berg") > listed);
        ScreenReader.click(root, "Anna Berg");
        ScreenReader.textsWhen(activity, t -> t.contains("+49 30 222"));
        // Here the number is clicked in the flow started from the import button, and the test then
        // expects one stored favorite, not a call.
        ScreenReader.click(root, "+49 30 222");

        List<String> favorites = ScreenReader.textsWhen(activity, t -> Collections.frequency(t, "Anna Berg") > listed);
        // Exactly one row more than before: with listed = 2, for example, the favorites screen
        // makes it 3.
        assertEquals(favorites.toString(), listed + 1, Collections.frequency(favorites, "Anna Berg"));
        assertEquals(1, AppPreferences.getInstance(activity).getFavorites().size());

        int shown = Collections.frequency(ScreenReader.texts(activity), "Anna Berg");
        // The secondary button opens a further screen that lists the contact; a click on that row
        // opens the dialog with the remove button.
        root.findViewById(ViewIds.SECONDARY_BUTTON).performClick();
        ScreenReader.textsWhen(activity, t -> Collections.frequency(t, "Anna Berg") > shown);
        ScreenReader.click(root, "Anna Berg");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ScreenReader.click(dialog.getWindow().getDecorView(), activity.getString(StringIds.remove));
        // After the remove button is clicked the stored favorites must be empty.
        assertTrue(AppPreferences.getInstance(activity).getFavorites().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsShowThePhotoRoundOrTheInitials() throws Exception {
        // An 8x8 ARGB bitmap encoded as PNG becomes the contact's photo; only its presence is
        // checked. NATIVE graphics mode lets the bitmap compress and the canvas draw real pixels.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInProviders.setPhoto(anna, png.toByteArray());

        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        ScreenReader.click(activity.getWindow().getDecorView(), "Anna Berg");
        ScreenReader.textsWhen(activity, t -> t.contains("+49 30 222"));
        AvatarDrawable withPhoto = (AvatarDrawable) ((ImageView) activity.findViewById(ViewIds.summary_photo)).getDrawable();
        assertTrue(withPhoto.hasPhoto());

        // Back returns to the list, so a contact without a photo can be opened next.
        activity.onBackPressed();
        ScreenReader.textsWhen(activity, t -> t.contains("Zoe Adams"));
        ScreenReader.click(activity.getWindow().getDecorView(), "Zoe Adams");
        ScreenReader.textsWhen(activity, t -> t.contains("+49 30 111"));
        AvatarDrawable initials = (AvatarDrawable) ((ImageView) activity.findViewById(ViewIds.summary_photo)).getDrawable();
        assertFalse(initials.hasPhoto());
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        initials.setBounds(0, 0, 40, 40);
        initials.draw(new Canvas(drawn));
        // Pixel (4, 20) sits near the left edge at mid-height of the 40x40 drawable, inside a
        // circle of radius 20 centred at (20, 20), where the background is expected; alpha is
        // forced opaque so only the colour channels are compared.
        assertEquals(ContextCompat.getColor(activity, ColorIds.avatarBackground), drawn.getPixel(4, 20) | 0xFF000000);
    }

    /** Back from a focused row moves the focus to the button above the list, and the list stays. */
    @Test
    public void backFromAFocusedRowMovesTheFocusToTheButton() throws Exception {
        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        View root = activity.getWindow().getDecorView();
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, "Anna Berg", View.FIND_VIEWS_WITH_TEXT);
        View row = shown.get(0);
        // Climbs from the text view to the view that is a direct child of the RecyclerView, which
        // is the row that takes focus.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.requestFocus());

        // Back with a row focused moves the focus instead of leaving, so the activity must not be
        // finishing.
        activity.onBackPressed();
        assertTrue(root.findViewById(R.id.contacts_new_contact_button).isFocused());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchFindsContactsByNameAndStoresTheQuery() throws Exception {
        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        View root = activity.getWindow().getDecorView();
        ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        // After this click the test waits until searchEditText exists, because the field is only
        // present once the next screen is laid out.
        root.findViewById(R.id.contacts_new_contact_button).performClick();
        ScreenReader.textsWhen(activity, t -> root.findViewById(ViewIds.searchEditText) != null);
        EditText field = root.findViewById(ViewIds.searchEditText);
        // Two letters that match only one of the three contacts.
        field.setText("Bo");
        // the results are shown over the whole list
        List<String> texts = ScreenReader.textsWhen(activity, t -> Collections.frequency(t, "Bob Young") == 2);
        // The match shows twice, once in the results and once in the list beneath them, while a
        // contact that does not match shows once, from the list alone.
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "Bob Young"));
        assertEquals(1, Collections.frequency(texts, "Zoe Adams"));

        // Hides the keyboard, then goes back, reading the screen after each step; the stored
        // recent searches must then hold exactly one entry.
        KeyboardRegister.getInstance().onHideRequest();
        ScreenReader.texts(activity);
        activity.onBackPressed();
        ScreenReader.texts(activity);
        assertEquals(1, AppPreferences.getInstance(activity)
                .getStringSet("com.bosch.myspin.PREF_CONTACTS_RECENT_SEARCH_ENTRY").size());
    }

    @Test
    public void draggingTheScrollBarOfALongListMovesIt() throws Exception {
        // Thirty contacts whose first name sorts between the others push the last contact off the
        // first screen, so the scroll bar shows.
        for (int i = 1; i <= 30; i++) {
            StandInProviders.addPhone(StandInProviders.addContact("Mia", "Nr " + i), "+49 30 3" + i, Phone.TYPE_MOBILE);
        }
        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        List<String> top = ScreenReader.textsWhen(activity, t -> t.contains("Anna Berg"));
        assertFalse(top.toString(), top.contains("Zoe Adams"));
        ScrollBar bar = activity.findViewById(R.id.contacts_scroll_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the thumb dragged from the top to the end of its way
        int travel = bar.getHeight() - bar.getChildAt(1).getHeight();
        // All three events share one timestamp, x stays at 2 and y goes from 0 to travel, which is
        // the bar height minus the height of child 1. This drags the thumb to the end of its way,
        // where the list must show its last contact and no longer its first.
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, travel}, {MotionEvent.ACTION_UP, travel}}) {
            bar.onTouchEvent(MotionEvent.obtain(now, now, touch[0], 2, touch[1], 0));
        }
        List<String> end = ScreenReader.texts(activity);
        assertTrue(end.toString(), end.contains("Zoe Adams"));
        assertFalse(end.contains("Anna Berg"));
    }

    @Test
    public void listShowsContactsInNameOrder() throws Exception {
        Activity activity = AppHost.start(ContactsActivity.class.getName(), null);
        List<String> texts = ScreenReader.textsWhen(activity, t -> t.contains("Zoe Adams"));
        // The order follows the display name, first name first: sorted by surname, the last
        // contact here would come first instead.
        assertTrue(texts.indexOf("Anna Berg") >= 0);
        assertTrue(texts.indexOf("Anna Berg") < texts.indexOf("Bob Young"));
        assertTrue(texts.indexOf("Bob Young") < texts.indexOf("Zoe Adams"));
    }
}
