/*
 * Builds the detail screen for one calendar event. onCreateView inflates the layout and takes the
 * event from the fragment arguments on first creation only. It then fills the time, location,
 * attendees, reminders and description rows, sets each row's height from the display scale, and
 * links the scroll bar to the scroll view. A row is enabled and given this fragment as click
 * listener only when it has content to act on. onClick routes by row id to address navigation, the
 * reminders callback, the attendee list, or the notes screen, and the notes screen depends on
 * vehicle data read from the server SDK.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableScrollView;
import com.bosch.myspin.connectedcommon.scroll.ScrollBar;
import com.bosch.myspin.virtualapps.calendar.CalendarActivity;
import com.bosch.myspin.virtualapps.calendar.data.AttendeeLoader;
import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.virtualapps.calendar.data.CalendarDateUtils;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment to show details of an event Items: Location, Attendees, reminders,
 * description
 */
public class CalendarEventFragment extends CalendarBaseFragment implements View.OnClickListener {

	/** {@link CalendarEvent} which is displayed in this fragment. */
	private CalendarEvent event;

	/**
	 * Shows the attendees of the event in the given row.
	 */
	private void bindAttendees(View view) {
		ImageView attendeesImage = (ImageView) view.findViewById(ViewIds.rowIcon);
		attendeesImage.setImageResource(DrawableIds.attendees);

		TextView attendeesText = (TextView) view.findViewById(ViewIds.rowText);

        // Loads the attendees into the event, so it must run before getAttendees is read on the
        // next line.
        AttendeeLoader.loadAttendees(getActivity(), event);

		ArrayList<CalendarAttendee> attendees = event.getAttendees();
        String attendeeString = "";
        if (attendees != null) {
            // The list's toString gives text like "[Ann, Bob]". The code removes the first "[" and
            // cuts at the last "]", leaving "Ann, Bob". An empty list gives "[]" and ends as "". A
            // null list leaves the string empty, so the row stays disabled.
            attendeeString = event.getAttendees().toString().replaceFirst("\\[", "");
            attendeeString = attendeeString.substring(0, attendeeString.lastIndexOf("]")).trim();
        }
		attendeesText.setText(BidiFormatter2.getInstance().unicodeWrapString(attendeeString));
        // Only a non-empty attendee string makes the row clickable, so onClick never opens an
        // empty attendee list from here.
        if (!attendeeString.isEmpty()) {
			attendeesText.setEnabled(true);
			view.setEnabled(true);
			view.setOnClickListener(this);
		}
	}

	/**
	 * Sets the height of the given view.
	 * 
	 * @param view
	 *            to adjust height
	 * @param scale
	 *            new height in pixels
	 */
	private void setHeight(View view, float scale) {
		// The cast truncates, so a scale of 72.6 gives a row 72 pixels high.
		view.getLayoutParams().height = (int) scale;
	}

	/**
	 * Shows the location of the event in the given row.
	 */
	private void bindLocation(View view) {
		ImageView locationImage = (ImageView) view.findViewById(ViewIds.rowIcon);
		locationImage.setImageResource(DrawableIds.location);

		TextView locationText = (TextView) view.findViewById(ViewIds.rowText);
		locationText.setText(BidiFormatter2.getInstance().unicodeWrapString(event.getLocation()));

        // Check if navigation capability is available
        int navigationCapabilityState;
        try {
            navigationCapabilityState = com.bosch.myspin.serversdk.ServerSdk.getInstance().getNavigationCapability();
        } catch (com.bosch.myspin.serversdk.ServerSdkException exception) {
            Log.e("MySpin:Cal.BaseFrag.", "Could not get navigation capability state from MySpinSdk!", exception);
            // Integer.MAX_VALUE can never equal 0, so if the SDK call fails the location is shown
            // but navigation is not offered.
            navigationCapabilityState = Integer.MAX_VALUE;
        }

		// navigation is only offered while the capability state is 0
		if (event.getLocation() != null && !event.getLocation().trim().equals("") &&
                navigationCapabilityState == 0) {
		    locationText.setEnabled(true);
			view.setEnabled(true);
			view.setOnClickListener(this);
		} else {
			// Only the text is disabled here. The row view is neither enabled nor given a
			// listener.
			locationText.setEnabled(false);
		}

	}

	/**
	 * Shows the description of the event in the given row.
	 */
	private void bindDescription(View view) {
		ImageView descriptionImage = (ImageView) view.findViewById(ViewIds.rowIcon);
		descriptionImage.setImageResource(DrawableIds.description);

		TextView descriptionText = (TextView) view.findViewById(ViewIds.rowText);
		descriptionText.setText(BidiFormatter2.getInstance().unicodeWrapString(event.getDescription()));

		// A description made only of whitespace counts as empty, so the row stays inactive.
		if (event.getDescription() != null && !event.getDescription().trim().equals("")) {
			descriptionText.setEnabled(true);
			view.setEnabled(true);
			view.setOnClickListener(this);
		}
	}

	/**
	 * Shows the reminders of the event in the given row.
	 */
	private void bindReminders(View view) {
		ImageView remindersImage = (ImageView) view.findViewById(ViewIds.rowIcon);
		remindersImage.setImageResource(DrawableIds.reminders);

		TextView remindersText = (TextView) view.findViewById(ViewIds.rowText);
        // With no reminder object the text keeps its layout default and the row is not enabled.
        if (event.getReminder() != null) {
            if (event.getReminder().getCount() > 0) {
                view.setEnabled(true);
                view.setOnClickListener(this);
                // The reminder count is stored as the text view's tag, next to the count that
                // onClick passes to the callback.
                remindersText.setTag(event.getReminder().getCount());
                remindersText.setEnabled(true);
            } else {
                remindersText.setEnabled(false);
            }
            remindersText.setText(BidiFormatter2.getInstance().unicodeWrapString(event.getReminder().getText()));
        }
    }

	/**
	 * Shows date and time of the event in the given row.
	 */
	private void bindTime(View view) {
		TextView timeText = (TextView) view.findViewById(ViewIds.timeText);
		TextView dateText = (TextView) view.findViewById(ViewIds.dateText);

		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(event.getStartTime());
		Calendar endTime = Calendar.getInstance();
		endTime.setTimeInMillis(event.getEndTime());

		// The event counts as multi-day when its start and end fall on different days according to
		// CalendarDateUtils.
		boolean isMultipleDay = !CalendarDateUtils.isSameDay(startTime, endTime);

        // Defaults to 24-hour format when the fragment is not attached to an activity.
        boolean is24HourFormat = true;
        //If the activity is available use it to determine the correct hour format setting
        Activity activity = getActivity();
        if(activity != null) {
            is24HourFormat = DateFormat.is24HourFormat(activity);
        }

		// There are four layouts. A timed event on one day shows the date line plus "start time -
		// end time". A timed multi-day event shows both full date-times in the time line and hides
		// the date line. An all-day event shows the all-day text, with a short-date range if it
		// spans days or a single date if not.
		if (!event.isAllDay()) {
            if (isMultipleDay) {
                timeText.setText(CalendarDateUtils.getDateTimeFormat(is24HourFormat).format(new Date(event.getStartTime())) + " - " +
                        CalendarDateUtils.getDateTimeFormat(is24HourFormat).format(new Date(event.getEndTime())));
                dateText.setVisibility(View.GONE);
            } else {
                dateText.setText(BidiFormatter2.getInstance().unicodeWrapString(CalendarDateUtils.getDateFormat()
						.format(new Date(event.getStartTime()))));
                timeText.setText(CalendarDateUtils.getTimeFormat(is24HourFormat).format(new Date(event.getStartTime())) + " - " +
                        CalendarDateUtils.getTimeFormat(is24HourFormat).format(new Date(event.getEndTime())));
            }
		} else {
			timeText.setText(StringIds.allDay);
            if (isMultipleDay) {
                dateText.setText(BidiFormatter2.getInstance().unicodeWrapString(
                        CalendarDateUtils.getShortDateFormat().format(new Date(event.getStartTime())) + " - " +
                                CalendarDateUtils.getShortDateFormat().format(new Date(event.getEndTime()))));
            } else {
                dateText.setText(BidiFormatter2.getInstance().unicodeWrapString(CalendarDateUtils.getDateFormat().format(new
                        Date(event.getStartTime()))));
            }
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch checks its own data again before acting, because the listener is shared by
		// all rows.
		if (view.getId() == ViewIds.locationRow) {
			if (event.getLocation() != null && !event.getLocation().trim().equals("")) {
				// Only the address string is passed. Every other navigation argument is null.
				CalendarActivity.navigateToAddress(null, null, event.getLocation(), null, null, null, null);
			}
		} else if (view.getId() == ViewIds.remindersRow) {
			if (null != event.getReminder()) {
				callback.onRemindersClicked(event.getReminder().getCount(), true);
			}
		} else if (view.getId() == ViewIds.attendeesRow) {
			if (null != event.getAttendees()) {
			    if (callback != null) {
			        callback.showAttendees();
                }
			}
		} else if (view.getId() == ViewIds.descriptionRow) {
            com.bosch.myspin.serversdk.vehicledata.TimestampedBundle bundle;
		    try {
                // If the vehicle data query fails, the method returns and the notes screen is not
                // shown.
                bundle = com.bosch.myspin.serversdk.ServerSdk.getInstance().getVehicleData(2L);
            } catch (com.bosch.myspin.serversdk.ServerSdkException exception) {
                Log.e("MySpin:Cal.BaseFrag.", "Could not get VehicleData from MySpinSdk!", exception);
                return;
            }
            boolean isMoving = false;
            if (bundle != null) {
                // The "value" flag is used only when the bundle has no "status" key. A null
                // bundle, a present "status" key, or a missing "value" key all leave isMoving
                // false, so the notes open.
                boolean isBundleStatusSet = bundle.containsKey("status");
                if (!isBundleStatusSet) {
                    isMoving = bundle.containsKey("value") ? (Boolean) bundle.get("value") : false;
                }
            }

            if (null != callback && !isMoving) {
				callback.showNotes();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps the event field across recreation, so the null check below
		// reuses it instead of reading the arguments again.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.eventDetailsFragment, container, false);
		if (null == event) {
			// Precondition: the arguments must carry the event as a Parcelable under this key.
			event = (CalendarEvent) getArguments().getParcelable("com.bosch.myspin.calendar.EVENT");
		}

		// Rows are bound before their heights are set. Each bind method reads the event field, so
		// the event must already be set above.
		bindTime(view.findViewById(ViewIds.timeRow));
		bindLocation(view.findViewById(ViewIds.locationRow));
		bindAttendees(view.findViewById(ViewIds.attendeesRow));
		bindReminders(view.findViewById(ViewIds.remindersRow));
		bindDescription(view.findViewById(ViewIds.descriptionRow));
        float displayScale = DisplayScale.getScale();
        setHeight(view.findViewById(ViewIds.timeRow), displayScale);
        setHeight(view.findViewById(ViewIds.locationRow), displayScale);
        setHeight(view.findViewById(ViewIds.remindersRow), displayScale);
		setHeight(view.findViewById(ViewIds.attendeesRow), displayScale);
		setHeight(view.findViewById(ViewIds.descriptionRow), displayScale);

        MySpinScrollableScrollView scrollView = (MySpinScrollableScrollView) view.findViewById(ViewIds.scrollView);
        ScrollBar scrollBar = (ScrollBar) view.findViewById(ViewIds.scrollBar);
        // Connects the scroll bar to the scroll view so it follows that view's scrolling.
        scrollBar.setMySpinScrollable(scrollView);

		return view;
	}
}
