/*
 * Builds the detail rows of one calendar event, passed in as a parcelable argument, and handles
 * taps on them for the two-wheeler list screen. newInstance stores the event in the arguments, and
 * onCreateView reads it back, sets the title and calls AttendeeLoader for the event. onCreateView
 * then fills the adapter from createDetails, which always adds a CalendarEventItem first and adds
 * the other rows only when the event has the data for them. Tapping the location starts navigation
 * to its text; tapping attendees or description passes the full text to the activity if it
 * implements Host.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.virtualapps.calendar.CalendarActivity;
import com.bosch.myspin.virtualapps.calendar.data.AttendeeLoader;
import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

import java.util.ArrayList;

/**
 * The details of one event as a list (two-wheeler): time, location, organizer, attendees and
 * description, each row only when the event has it. Choosing the location navigates there; the
 * other rows show their full text.
 */
public class EventDetailsFragment extends BaseListFragment implements ItemClickListener<EventDetailsAdapter.EventDetailItem> {

    /** Shows a text in full, for rows that are cut short. */
    public interface Host {
        void showMessage(String text);
    }

    /**
     * Key of the event in the fragment's arguments; newInstance and onCreateView must use the same
     * key.
     */
    private static final String EXTRA_EVENT = "com.bosch.myspin.calendar.EVENT";

    private CalendarEvent event;
    private EventDetailsAdapter adapter;

    public static EventDetailsFragment newInstance(CalendarEvent event) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance, and the event is read before super.onCreateView,
        // so it is in place by the time the base view exists.
        event = getArguments().getParcelable(EXTRA_EVENT);
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) root.findViewById(R.id.base_list_title)).setText(event.getTitle());
        // Runs before createDetails, which reads the event's attendee list.
        AttendeeLoader.loadAttendees(getActivity(), event);
        // The adapter is told whether the user's clock uses 24-hour time.
        adapter = new EventDetailsAdapter(this, DateFormat.is24HourFormat(getContext()));
        adapter.setItems(createDetails());
        recyclerView.setAdapter(adapter);
        return root;
    }

    private ArrayList<EventDetail> createDetails() {
        ArrayList<EventDetail> details = new ArrayList<>();
        details.add(new CalendarEventItem(event));
        if (hasText(event.getLocation())) {
            // The location row carries whether navigation is available, read once when the rows
            // are built.
            details.add(new LocationDetailWithFlag(event, isNavigationAvailable()));
        }
        ArrayList<CalendarAttendee> attendees = event.getAttendees();
        // A null attendee list adds neither an organizer row nor an attendees row.
        if (attendees != null) {
            for (CalendarAttendee attendee : attendees) {
                // Only the first organizer found gets a row.
                if (attendee.isOrganizer()) {
                    // the two-wheeler screens have no contact page to open
                    details.add(new OrganizerDetail(event, attendee, false));
                    break;
                }
            }
            // The attendees row appears for any non-empty list, even one that holds only the
            // organizer.
            if (!attendees.isEmpty()) {
                details.add(new AttendeesDetail(event));
            }
        }
        if (hasText(event.getDescription())) {
            details.add(new LocationDetail(event));
        }
        return details;
    }

    /**
     * Blank text such as "  " counts as no text, so such a location or description gets no row.
     */
    private static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** Navigation is offered while the car reports the capability as 0, as on the car's screen. */
    private static boolean isNavigationAvailable() {
        try {
            return ServerSdk.getInstance().getNavigationCapability() == 0;
        } catch (ServerSdkException e) {
            Log.e("Cal.Details", "Could not get the navigation capability", e);
            // An SDK failure is logged and treated as navigation being unavailable.
            return false;
        }
    }

    @Override
    public void onItemClick(@NonNull EventDetailsAdapter.EventDetailItem item) {
        switch (item.getType()) {
            case LOCATION:
                // Only the location text is passed; the other address parts are null.
                CalendarActivity.navigateToAddress(null, null, event.getLocation(), null, null, null, null);
                break;
            case ATTENDEES:
                // Joins the display names with ", "; for example, attendees A and B give "A, B".
                StringBuilder names = new StringBuilder();
                for (CalendarAttendee attendee : event.getAttendees()) {
                    names.append(names.length() > 0 ? ", " : "").append(attendee.getDisplayName());
                }
                showMessage(names.toString());
                break;
            case DESCRIPTION:
                showMessage(event.getDescription());
                break;
            // Rows of any other type do nothing when chosen.
            default:
        }
    }

    private void showMessage(String text) {
        // Without a Host activity, or once the fragment is detached, the text is dropped.
        if (getActivity() instanceof Host) {
            ((Host) getActivity()).showMessage(text);
        }
    }

    @Override
    protected int getItemCount() {
        // Before onCreateView there is no adapter, so the count is 0.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected int getTitleResId() {
        return StringIds.calendarTitle;
    }

    @Override
    protected int getEmptyMessageResId() {
        return StringIds.calendarEmptyMessage;
    }

    @Override
    public String getScreenName() {
        return "CalendarTwoWheelerEventDetails";
    }
}
