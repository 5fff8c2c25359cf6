package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;

import java.util.ArrayList;

/**
 * The attendees of an event. Choosing one who is among the phone's contacts shows that contact.
 */
public class AttendeesFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    /** The first visible row, kept while a contact of the list is shown. */
    private static int firstVisible;

    private ArrayList<CalendarAttendee> attendees;
    private ListView list;

    /**
     * Forgets the list position.
     */
    public static void clearState() {
        firstVisible = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        attendees = getArguments() != null
                ? getArguments().<CalendarAttendee>getParcelableArrayList("com.bosch.myspin.calendar.ATTENDEES") : null;
        if (attendees == null) {
            attendees = new ArrayList<>();
        }
        list = new ListView(inflater.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        for (CalendarAttendee attendee : attendees) {
            adapter.add(BidiFormatter2.getInstance().unicodeWrapString(attendee.toString()));
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setSelection(firstVisible);
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        firstVisible = list.getFirstVisiblePosition();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int contactId = findContact(attendees.get(position).getEmail());
        if (contactId >= 0 && callback != null) {
            callback.showContact(contactId, false);
        }
    }

    /**
     * @return the id of the contact with this e-mail address, or -1
     */
    private int findContact(String email) {
        if (email == null || getActivity() == null || !ContactsFetcher.hasContactsPermission(getActivity())) {
            return -1;
        }
        Uri uri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(email));
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{Email.CONTACT_ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
