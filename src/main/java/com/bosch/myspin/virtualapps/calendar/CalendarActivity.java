/*
 * Drives a calendar screen that swaps one fragment at a time into a shared container: month grid,
 * single day, event details, attendee list, notes and contact details. The navigation state lives
 * in static fields (selected date, current event, mode), so it outlives a single activity
 * instance, and showMode, goBack and updateTitle read it to pick the fragment and the header. Each
 * path that swaps a fragment then calls updateTitle, which refreshes the title, header button
 * visibility, today-button enablement, title padding and event colour bar. The header views and
 * the call observer exist only when the READ_CALENDAR check in onCreate succeeded, and
 * initContentView, onStart and onStop all branch on that flag.
 */
package com.bosch.myspin.virtualapps.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;
import com.bosch.myspin.virtualapps.calendar.data.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

import unnamed.AlertDialogBuilder;
import unnamed.AnimationIds;
import unnamed.AttendeesFragment;
import unnamed.BaseActivity;
import unnamed.BidiFormatter2;
import unnamed.CalendarActions;
import unnamed.CalendarEventFragment;
import unnamed.ContactsFragment;
import unnamed.Dialog2;
import unnamed.DayFragment;
import unnamed.LayoutIds;
import unnamed.ListListener;
import unnamed.MonthFragment;
import unnamed.NotesFragment;
import unnamed.PhoneCallDelegate;
import unnamed.StringIds;
import unnamed.Styles;
import unnamed.ViewIds;

/**
 * Receives navigation requests from the fragments through CalendarActions and ListListener, header
 * clicks and resizes through the view listeners, and dialog requests from the phone-call delegate
 * through DialogController.
 */
final public class CalendarActivity extends BaseActivity implements
    CalendarActions, ListListener, View.OnClickListener, View.OnLayoutChangeListener, PhoneCallDelegate.DialogController {
    /**
     * Values for {@link #mode}.
     * Each mode indicates which view layout should be used to display the app.
     */
    private static final int MODE_MONTH = 0;
    private static final int MODE_DAY = 1;
    private static final int MODE_EVENT = 2;
    private static final int MODE_ATTENDEES = 3;
    private static final int MODE_NOTES = 4;
    private static final int MODE_EVENT_CONTACT = 5;
    private static final int MODE_ATTENDEE_CONTACT = 6;

    /**
     * Static, so it is set once when the class loads rather than per activity, and it is shared by
     * every instance until onRestrictionsChanged or the today button resets it to the current
     * time.
     */
    private volatile static long selectedDate = Calendar.getInstance().getTimeInMillis();
    /**
     * Null means no event is open; showMode then turns any requested mode other than day into
     * month.
     */
    private static CalendarEvent currentEvent = null;
    /**
     * Static, so a recreated activity reopens the last screen because showInitialScreen falls
     * through to showMode(mode).
     */
    private static int mode = MODE_MONTH;

    /**
     * The month and day fragments are created once per activity and reused, so their argument
     * bundles carry over between visits.
     */
    private final MonthFragment monthFragment = new MonthFragment();
    private final DayFragment dayFragment = new DayFragment();
    private TextView todayButton;
    private TextView switchButton;
    private ImageView backButton;
    private TextView titleView;
    private View colorBar;
    private PhoneCallDelegate calendarObserver;
    /**
     * Read once in onCreate; a permission granted while this activity lives is not seen until it
     * is created again.
     */
    private boolean permissionGranted = false;

    /**
     * Restores a contact screen without a contact ID argument, unlike showContact, and titles it
     * with whatever mode is already set.
     */
    private void showContactsFragment() {
        Fragment fragment = new ContactsFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment).commit();

        updateTitle(mode);
    }

    /**
     * Animations are picked only for day-to-month and month-to-day switches, so the old mode has
     * to be compared before it is overwritten below. Example: mode is DAY and newMode is MONTH, so
     * the day-to-month pair is used; any other pair gets no custom animation.
     */
    private void showMode(int newMode) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment newFragment;
        Bundle args;

        if (mode == MODE_DAY && newMode == MODE_MONTH) {
            fragmentTransaction.setCustomAnimations(AnimationIds.dayToMonthEnter, AnimationIds.dayToMonthExit);
        } else if (mode == MODE_MONTH && newMode == MODE_DAY) {
            fragmentTransaction.setCustomAnimations(AnimationIds.monthToDayEnter, AnimationIds.monthToDayExit);
        }

        mode = newMode;

        // without an event only the day view can be kept, everything else falls back to the month view
        if (mode != MODE_DAY && currentEvent == null) {
            mode = MODE_MONTH;
        }

        switch (mode) {
        case MODE_MONTH:
        case MODE_DAY:
            if (mode == MODE_MONTH) {
                newFragment = monthFragment;
            } else {
                newFragment = dayFragment;
            }
            // The existing bundle is changed in place because the platform Fragment rejects
            // setArguments once it has been active, and these reused fragments were usually shown
            // before.
            args = newFragment.getArguments();

            if (args == null) {
                args = new Bundle();
                newFragment.setArguments(args);
            }

            args.putLong("com.bosch.myspin.calendar.DATE", selectedDate);

            fragmentTransaction.replace(ViewIds.fragmentContainer, newFragment).commit();
            updateTitle(mode);

            break;
        case MODE_EVENT:
            showEvent(currentEvent);
            break;
        case MODE_ATTENDEES:
            showAttendees();
            break;
        case MODE_NOTES:
            showNotes();
            break;
        case MODE_EVENT_CONTACT:
        case MODE_ATTENDEE_CONTACT:
            showContactsFragment();
            break;
        default:
            break;
        }
    }

    /**
     * When the connection comes back while notes are shown, the screen returns to the event
     * details.
     */
    @Override
    protected void onConnectionChanged(boolean connected) {
        if (connected && mode == MODE_NOTES) {
            showEvent(currentEvent);
        }
    }

    @Override
    protected void onAggregationChanged(boolean aggregationEnabled) {
    }

    @Override
    public void onForceTouchableModeChanged(boolean forceTouchableMode) {
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
    }

    @Override
    protected View getFragmentContainer() {
        // The whole window root serves as the container for the base class.
        return getWindow().getDecorView().getRootView();
    }

    @Override
    public void showNotes() {
        // With no event or no notes, the call returns without touching the mode or the screen.
        if (currentEvent == null || currentEvent.getNotes() == null) {
            return;
        }
        mode = MODE_NOTES;
        Fragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putString("com.bosch.myspin.calendar.NOTES", currentEvent.getNotes());
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment).commit();

        updateTitle(mode);
    }

    @Override
    public void showAttendees() {
        mode = MODE_ATTENDEES;
        Fragment fragment = new AttendeesFragment();
        Bundle args = new Bundle();
        // The current event's attendee list travels to the fragment in its arguments.
        args.putParcelableArrayList("com.bosch.myspin.calendar.ATTENDEES", currentEvent.getAttendees());
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment).commit();
        updateTitle(mode);
    }

    @Override
    public void showEvent(CalendarEvent event) {
        // The event is kept statically so that the title, the colour bar and back navigation can
        // use it later.
        currentEvent = event;
        mode = MODE_EVENT;
        Fragment fragment = new CalendarEventFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.bosch.myspin.calendar.EVENT", currentEvent);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment).commit();
        updateTitle(mode);
    }

    @Override
    public void onRemindersClicked(int count, boolean enabled) {
        // The count and enabled flag are not used; the reminder text goes into a one-button prompt
        // whose button closes it.
        showPrompt(currentEvent.getReminder().getAll(), (dialog, which) -> closeDialog(dialog));
    }

    @Override
    public void showContact(int contactID, boolean isPhone) {
        // The flag decides where back leads: true gives MODE_EVENT_CONTACT, which returns to the
        // event, and false gives MODE_ATTENDEE_CONTACT, which returns to the attendee list.
        if (isPhone) {
            mode = MODE_EVENT_CONTACT;
        } else {
            mode = MODE_ATTENDEE_CONTACT;
        }
        Fragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putInt("com.bosch.myspin.calendar.KEY_CALENDAR_CONTACT_DETAILS", contactID);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment).commit();
        updateTitle(mode);
    }


    @Override
    public void showMonthView() {
        showMode(MODE_MONTH);
    }

    @Override
    public void navigateBack() {
        goBack();
    }

    @Override
    public void setSelectedDate(long dateInMillis) {
        // Only stores the date; nothing is redrawn until the next showMode or header update.
        selectedDate = dateInMillis;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets showInitialScreen read the extras of the newest launch
        // through getIntent.
        setIntent(intent);
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // No hardware key is consumed here.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check if READ_CALENDAR is granted
        permissionGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR)
            == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void initContentView() {
        // Without permission only the no-permission layout is set, and all the header view fields
        // stay null.
        if (permissionGranted) {
            setContentView(LayoutIds.calendarActivity);
            switchButton = (TextView) findViewById(ViewIds.switchButton);
            todayButton = (TextView) findViewById(ViewIds.todayButton);
            backButton = (ImageView) findViewById(ViewIds.backButton);

            switchButton.setOnClickListener(this);
            todayButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // Any resize or shift of these buttons reruns adjustTitlePadding through
            // onLayoutChange.
            todayButton.addOnLayoutChangeListener(this);
            switchButton.addOnLayoutChangeListener(this);
            backButton.addOnLayoutChangeListener(this);

            titleView = (TextView) findViewById(ViewIds.title);
            colorBar = findViewById(ViewIds.colorBar);

            CalendarUtils.styleHeader(findViewById(ViewIds.header));
        } else {
            setContentView(LayoutIds.noPermission);
        }
    }

    @Override
    public void showInitialScreen() {
        super.showInitialScreen();

        if (permissionGranted) {

            // An event extra wins over a date extra. Each extra is removed after use, so a later
            // call to this method restores the static mode instead of reapplying it.
            if (getIntent().hasExtra("com.bosch.myspin.CALENDAR_EVENT")) {
                currentEvent = getIntent().getParcelableExtra("com.bosch.myspin.CALENDAR_EVENT");
                getIntent().removeExtra("com.bosch.myspin.CALENDAR_EVENT");

                // The selected date follows the event's start, so going back to the month view
                // shows the month of that event.
                selectedDate = currentEvent.getStartTime();

                showMode(MODE_EVENT);
            } else if (getIntent().hasExtra("com.bosch.myspin.CALENDAR_DATE")) {
                Calendar newDate = Calendar.getInstance();
                // hasExtra already holds here, so the current-time default applies only when the
                // stored value cannot be read as a long.
                long dateInMillis = getIntent().getLongExtra("com.bosch.myspin.CALENDAR_DATE", newDate.getTimeInMillis());
                selectedDate = dateInMillis;
                getIntent().removeExtra("com.bosch.myspin.CALENDAR_DATE");
                showMode(MODE_MONTH);
            } else {
                showMode(mode);
            }

            // Same rule as onConnectionChanged: on a connected start, notes are replaced by their
            // event.
            if (isConnected() && mode == MODE_NOTES) {
                if (currentEvent != null) {
                    showEvent(currentEvent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.backButton) {
            goBack();
        } else if (view.getId() == ViewIds.switchButton) {
            // The switch button always opens the day view for the selected date.
            showMode(MODE_DAY);
        } else if (view.getId() == ViewIds.todayButton) {
            // Today resets the shared date and moves whichever fragments are currently added; the
            // mode stays the same.
            selectedDate = Calendar.getInstance().getTimeInMillis();
            if (dayFragment != null && dayFragment.isAdded()) {
                dayFragment.showDate(selectedDate);
            }
            if (monthFragment != null && monthFragment.isAdded()) {
                monthFragment.showDate(selectedDate);
            }
        }
    }

    /**
     * Called when the back button is pressed and navigates to the appropriate screen.
     */
    private void goBack() {

        // Back leads from day or event to month, from attendees or notes to the event, from an
        // event contact to the event, and from an attendee contact to the attendees; in month mode
        // it does nothing.
        switch (mode) {
        case MODE_DAY:
        case MODE_EVENT:
            // The event is cleared before showMode, so month is shown and the colour bar logic
            // sees no event.
            currentEvent = null;
            showMode(MODE_MONTH);
            colorBar.setBackgroundColor(Color.TRANSPARENT);
            break;
        case MODE_ATTENDEES:
        case MODE_NOTES:
            showMode(MODE_EVENT);
            // Handler with no arguments binds to the calling thread's looper, so the static state
            // is cleared in a later message, after this method and the fragment swap above have
            // returned.
            new Handler().post(() -> {
                AttendeesFragment.clearState();
                NotesFragment.clearState();
            });
            break;
        case MODE_EVENT_CONTACT:
            showMode(MODE_EVENT);
            new Handler().post(ContactsFragment::clearContact);
            break;
        case MODE_ATTENDEE_CONTACT:
            showMode(MODE_ATTENDEES);
            new Handler().post(ContactsFragment::clearContact);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onRestrictionsChanged() {
        // Resets all shared navigation state to its defaults without showing a screen; the next
        // showMode call or initial screen applies it.
        MonthFragment.clearState();
        AttendeesFragment.clearState();
        NotesFragment.clearState();
        currentEvent = null;
        selectedDate = Calendar.getInstance().getTimeInMillis();
        mode = MODE_MONTH;
        ContactsFragment.clearState();
    }

    @Override
    public void updateTitle(int modeForTitle) {
        // Requests for a mode other than the current one are dropped. Example: a request for
        // MODE_DAY while MODE_EVENT is shown returns at once.
        if (modeForTitle != mode) {
            return;
        }

        String title = "";

        switch (mode) {
        case MODE_DAY:
            if (dayFragment != null) {
                // The day title uses the date the day fragment actually shows, which can differ
                // from selectedDate.
                title = BidiFormatter2.getInstance().unicodeWrapString(
                    CalendarUtils.getDayTitleFormat().format(dayFragment.getDisplayedDate().getTime()));
            } else {
                title = BidiFormatter2.getInstance().unicodeWrapString(
                    CalendarUtils.getDayTitleFormat().format(new Date(selectedDate)));
            }
            break;
        case MODE_EVENT:
            if (currentEvent != null) {
                title = BidiFormatter2.getInstance().unicodeWrapString(currentEvent.getTitle());

                // An event with an empty or missing title shows the untitled-event string instead.
                if (title == null || title.isEmpty()) {
                    title = getResources().getString(StringIds.untitledEvent);
                }
            }
            break;
        case MODE_ATTENDEES:
            title = getResources().getString(StringIds.attendeesTitle);
            break;
        case MODE_NOTES:
            title = getResources().getString(StringIds.notesTitle);
            break;
        default:
            break;
        }
        // Month mode always lands here because the switch leaves its title empty, so it gets
        // selectedDate in the general title format; the contact modes keep an empty title.
        if (title == null || title.trim().equals("")) {
            if (mode != MODE_EVENT_CONTACT && mode != MODE_ATTENDEE_CONTACT) {
                title = BidiFormatter2.getInstance().unicodeWrapString(
                    CalendarUtils.getTitleFormat().format(new Date(selectedDate)));
            }
        }
        titleView.setText(title);
        updateHeader();
    }

    @Override
    public void setHeaderButtonsEnabled(boolean isSwitchEnabled) {
        if (switchButton != null) {
            switchButton.setEnabled(isSwitchEnabled);
        }
        if (backButton != null) {
            backButton.setEnabled(isSwitchEnabled);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (permissionGranted) {
            // A new observer is made on each start and released in onStop; both use the same
            // permission gate, so they stay paired.
            calendarObserver = new PhoneCallDelegate(this, this);
            calendarObserver.startListening();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (permissionGranted) {
            calendarObserver.stopListening();
            calendarObserver = null;
        }
    }

    @Override
    public void onItemSelected(String number, String name) {
        // The delegate takes the name first and the number second, the reverse of this method's
        // parameters.
        calendarObserver.callNumber(name, number);
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public Dialog2 showPrompt(String number, AlertDialogBuilder.Callback callback) {

        // The text shown in the prompt is the number parameter; the single button is registered as
        // index 0.
        Dialog2 dialog =
            AlertDialogBuilder.create(this, Styles.dialog).setMessage(number)
                .addButton(0, getResources().getString(StringIds.messageDialogButton), callback, true).build();
        this.presentDialog(dialog);
        return dialog;
    }

    @Override
    public Dialog2 showConfirmation(String number, AlertDialogBuilder.Callback
        primaryCallback, AlertDialogBuilder.Callback secondaryCallback) {

        // Two buttons with indices 0 and 1 carry the primary and secondary callbacks.
        Dialog2 dialog =
            AlertDialogBuilder.create(this, Styles.dialog).setMessage(number)
                .addButton(0, getResources().getString(StringIds.choiceDialogFirstButton), primaryCallback, false)
                .addButton(1, getResources().getString(StringIds.choiceDialogSecondButton), secondaryCallback, true).build();
        this.presentDialog(dialog);
        return dialog;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustTitlePadding();
    }

    /**
     * Turns the edges of the visible buttons into title padding. LTR: the left padding is the
     * right edge of back (or switch if visible), and the right padding is the width minus today's
     * left edge (or 0). RTL mirrors this. Example: width 1000, left 150, right 250, text 400: 400
     * + 2 × 250 = 900 < 1000, so 250 goes on both sides and the text is centred; with text 600,
     * 1100 > 1000, so 150 and 250 are kept.
     */
    private void adjustTitlePadding() {
        float titleWidth = titleView.getPaint().measureText(titleView.getText().toString());
        int totalWidth = ((View) titleView.getParent()).getWidth();

        int paddingStart;
        int paddingEnd;

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            paddingStart = backButton.getLeft();
            if (switchButton.getVisibility() == View.VISIBLE) {
                paddingStart = switchButton.getLeft();
            }
            if (todayButton.getVisibility() == View.VISIBLE) {
                paddingEnd = todayButton.getRight();
            } else {
                paddingEnd = 0;
            }
        } else {
            paddingEnd = backButton.getRight();
            if (switchButton.getVisibility() == View.VISIBLE) {
                paddingEnd = switchButton.getRight();
            }
            paddingStart = totalWidth;
            if (todayButton.getVisibility() == View.VISIBLE) {
                paddingStart = todayButton.getLeft();
            }
        }

        // turn the button edges into the left and right padding of the title
        int temp = paddingEnd;
        paddingEnd = totalWidth - paddingStart;
        paddingStart = temp;

        int outerPadding = Math.max(paddingStart, paddingEnd);

        // Before the first layout the parent width is zero, and the padding is left as it is.
        if (totalWidth > 0) {
            if (totalWidth > titleWidth + outerPadding * 2) {
                titleView.setPadding(outerPadding, titleView.getPaddingTop(),
                    outerPadding, titleView.getPaddingBottom());
            } else {
                titleView.setPadding(paddingStart, titleView.getPaddingTop(),
                    paddingEnd, titleView.getPaddingBottom());
            }
        }
    }

    /**
     * Month shows today and switch and hides back; every other mode shows back, and today only in
     * day mode.
     */
    private void updateHeader() {
        if (mode == MODE_MONTH) {
            todayButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(mode == MODE_DAY ? View.VISIBLE : View.GONE);
            switchButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        boolean todayBtnEnabled;
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(selectedDate);
        Calendar now = Calendar.getInstance();
        // Today is enabled when the selected date is not today. In day mode it is also enabled
        // when the day fragment shows another date. Example: selected today but scrolled to
        // tomorrow gives enabled.
        todayBtnEnabled = !CalendarUtils.isSameDay(now, tmpCal);
        if (!todayBtnEnabled && mode == MODE_DAY) {
            if (dayFragment != null) {
                todayBtnEnabled = !CalendarUtils.isSameDate(tmpCal, dayFragment.getDisplayedDate());
            }
        }
        todayButton.setEnabled(todayBtnEnabled);
        // Visibility may have just changed, so the title padding is measured again.
        adjustTitlePadding();

        // The bar takes the event's colour only on the event screen and is transparent everywhere
        // else.
        if (currentEvent != null && mode == MODE_EVENT) {
            colorBar.setBackgroundColor(currentEvent.getColor());
        } else {
            colorBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setTitle(String t) {
        // Sets the title directly, skipping the mode check in updateTitle; the text is wrapped for
        // bidirectional display.
        titleView.setText(BidiFormatter2.getInstance().unicodeWrapString(t));
        updateHeader();
    }

    /**
     * Navigate to address with MY_SPIN
     * @param postcode postcode
     * @param city city
     * @param street street
     * @param crossStreet cross street
     * @param houseNumber house number
     * @param country country
     * @param region region
     */
    public static void navigateToAddress(String postcode, String city, String street, String crossStreet, String houseNumber, String country,
        String region) {
        // Each non-null address part is added under the shared key prefix plus its own suffix;
        // null parts are left out of the bundle.
        Bundle bundle = new Bundle();
        if (postcode != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "POSTCODE", postcode);
        }
        if (city != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "CITY", city);
        }
        if (street != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "STREET", street);
        }
        if (crossStreet != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "CROSSSTREET", crossStreet);
        }
        if (houseNumber != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "HOUSENO", houseNumber);
        }
        if (country != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "COUNTRY", country);
        }
        if (region != null) {
            bundle.putString("com.bosch.myspin" + ".EXTRA_NAVIGATION_DESTINATION_" + "REGION", region);
        }

        // If navigateTo throws, state stays false, so the info line below is logged as well as the
        // error.
        boolean state = false;
        try {
            state = ServerSdk.getInstance().navigateTo(bundle);
        } catch (ServerSdkException e) {
            Log.e("MySpin:CalendarFragAct", "Could not initiate navigation by address on MySpinSdk!", e);
        }

        if (!state) {
            Log.i("MySpin:CalendarFragAct",
                "Route to location can not be displayed. " + "Navigation app not available");
        }
    }

}
