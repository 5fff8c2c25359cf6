package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar's view of a contact (an event's organizer or attendee): the phone numbers, of which
 * the chosen one is called through the hosting {@link ListListener}.
 */
public class ContactsFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    /** The contact shown last, kept while the calendar app is open. */
    private static int shownContact = -1;

    private final List<ContactEntry> numbers = new ArrayList<>();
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
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        numbers.clear();
        if (shownContact >= 0 && getActivity() != null) {
            SparseArray<ContactData> contacts = ContactsFetcher.getContactDetails(new int[]{shownContact}, getActivity());
            ContactData contact = contacts.get(shownContact);
            if (contact != null) {
                name = contact.getDisplayName();
                if (callback != null) {
                    callback.setTitle(name);
                }
                for (ContactEntry number : contact.getPhoneNumbers()) {
                    numbers.add(number);
                    adapter.add(number.getNumberLabel(getActivity()) + "  "
                            + BidiFormatter2.getInstance().unicodeWrapString(number.getNumber()));
                }
            }
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() instanceof ListListener) {
            ((ListListener) getActivity()).onItemSelected(numbers.get(position).getNumber(), name);
        }
    }
}
