package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The calendar's view of a contact (an event's organizer or attendee): its photo, name, numbers
 * and other details, of which a chosen number is called through the hosting {@link ListListener}.
 */
public class ContactsFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    /** The contact shown last, kept while the calendar app is open. */
    private static int shownContact = -1;

    private String name;

    /**
     * Forgets the contact shown.
     */
    public static void clearContact() {
        shownContact = -1;
    }

    /**
     * Forgets everything this screen keeps.
     */
    public static void clearState() {
        clearContact();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("com.bosch.myspin.calendar.KEY_CALENDAR_CONTACT_DETAILS")) {
            shownContact = getArguments().getInt("com.bosch.myspin.calendar.KEY_CALENDAR_CONTACT_DETAILS");
        }
        ListView list = new ListView(inflater.getContext());
        if (shownContact >= 0 && getActivity() != null) {
            SparseArray<ContactData> contacts = ContactsFetcher.getContactDetails(new int[]{shownContact}, getActivity());
            ContactData contact = contacts.get(shownContact);
            if (contact != null) {
                name = contact.getDisplayName();
                if (callback != null) {
                    callback.setTitle(name);
                }
                // the car's calendar offers no navigation to the contact's addresses
                list.setAdapter(new ContactListAdapter(getActivity(), contact, false));
            }
        }
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // only the enabled rows (phone numbers) can be chosen
        ContactEntry entry = (ContactEntry) parent.getItemAtPosition(position);
        if (entry != null && entry.isPhoneNumber() && getActivity() instanceof ListListener) {
            ((ListListener) getActivity()).onItemSelected(entry.getNumber(), name);
        }
    }
}
