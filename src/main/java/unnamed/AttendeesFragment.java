/*
 * Shows an event's attendees from the fragment arguments as rows in a RecyclerView. onCreateView
 * builds one row per attendee and looks up a contact id for each by e-mail through the contacts
 * provider. The first visible row is saved in a static field on pause and restored on the next
 * view creation until clearState resets it. A click on a row with a contact asks the callback to
 * show that contact, and rows without one are disabled.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.virtualapps.calendar.data.CalendarItem;

import java.util.ArrayList;

/**
 * The attendees of an event, each with the photo or initials of its contact. Choosing one who is
 * among the phone's contacts shows that contact; the others are dimmed.
 */
public class AttendeesFragment extends CalendarBaseFragment implements ItemClickListener<CalendarItem> {
    /** The first visible row, kept while a contact of the list is shown. */
    private static int firstVisible;

    /**
     * Created in onCreateView and read in onPause to save the scroll position.
     */
    private RecyclerView list;

    /**
     * Forgets the list position.
     */
    public static void clearState() {
        firstVisible = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key give null, and the list then stays empty.
        ArrayList<CalendarAttendee> attendees = getArguments() != null
                ? getArguments().<CalendarAttendee>getParcelableArrayList("com.bosch.myspin.calendar.ATTENDEES") : null;
        ArrayList<CalendarItem> items = new ArrayList<>();
        if (attendees != null) {
            for (CalendarAttendee attendee : attendees) {
                // The row id is the row's index (0, 1, 2…), unique within the list; each attendee
                // costs one contacts query while the view is built.
                items.add(new AttendeeItem(items.size(), attendee, findContact(attendee.getEmail())));
            }
        }
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        CalendarEventAdapter adapter = new CalendarEventAdapter(this);
        adapter.setItems(items);
        list.setAdapter(adapter);
        // Restores the row saved by the last onPause; after clearState, or on the first show, this
        // is row 0.
        list.scrollToPosition(firstVisible);
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored statically, so the position outlives this instance and the next AttendeesFragment
        // starts there.
        firstVisible = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void onItemClick(CalendarItem item) {
        // Every item comes from onCreateView as an AttendeeItem, so the cast holds.
        long contactId = ((AttendeeItem) item).contactId;
        // Rows with no contact (-1) and a missing callback both do nothing.
        if (contactId >= 0 && callback != null) {
            callback.showContact((int) contactId, false);
        }
    }

    /**
     * @return the id of the contact with this e-mail address, or -1
     */
    private int findContact(String email) {
        // Returns -1 when there is no address, no activity, or no contacts permission, so no query
        // is made.
        if (email == null || getActivity() == null || !ContactsFetcher.hasContactsPermission(getActivity())) {
            return -1;
        }
        // The address is encoded to form a single path segment of the e-mail lookup URI.
        Uri uri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(email));
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{Email.CONTACT_ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Only the first match is used, so an address stored on several contacts gives the
            // first row's id, and no match gives -1; finally closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** An attendee as a row: its contact's photo, else the initials of its name. */
    private static final class AttendeeItem implements CalendarItem {
        /**
         * The row index from onCreateView.
         */
        private final long id;
        private final CalendarAttendee attendee;
        private final long contactId;

        AttendeeItem(long id, CalendarAttendee attendee, long contactId) {
            this.id = id;
            this.attendee = attendee;
            this.contactId = contactId;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return attendee.toString();
        }

        @Override
        public Uri getAvatarSource() {
            // A URI is built only for a known contact; -1 gives null.
            return contactId >= 0 ? ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId) : null;
        }

        @Override
        public String getAvatarText() {
            // the first letters of the first and the last word, as for contacts
            String[] words = getTitle().trim().split("\\s+");
            // A blank title trims to "", which splits into one empty word, so there are no
            // initials.
            if (words[0].isEmpty()) {
                return null;
            }
            // Example: "alpha beta gamma" gives "a" plus "g", then "AG"; a single word "alpha"
            // gives "A".
            String initials = words[0].substring(0, 1);
            if (words.length > 1) {
                initials += words[words.length - 1].charAt(0);
            }
            return initials.toUpperCase();
        }

        @Override
        public Bitmap getAvatarFallback(Context context) {
            return null;
        }

        @Override
        public boolean isEnabled() {
            // Matches the guard in onItemClick: only rows with a contact can be chosen.
            return contactId >= 0;
        }
    }
}
