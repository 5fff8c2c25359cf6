/*
 * Shows the details of one contact as a list and passes clicks on its entries to the hosting
 * activity, which must implement ContactsNavigator. newInstance stores the id in the arguments,
 * and onCreate reads it back into contactId. onResume builds the adapter from ContactsFetcher
 * once, and pops the fragment when the lookup does not return exactly one contact. onAttach has to
 * run before onResume or onItemClick, because both call actionCallback, which stays null when the
 * context is not a ContactsNavigator.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.contacts.ContactsNavigator;
import com.bosch.myspin.virtualapps.contacts.adapter.ContactsAdapter;

import java.util.Objects;

public class ContactDetailsFragment extends BaseContactsFragment
        implements ItemClickListener<ContactsAdapter.ListItem<?>> {

    /**
     * Stays -1 when the fragment was created without arguments; onResume then queries contact id
     * -1.
     */
    protected long contactId = -1;
    protected ContactsNavigator actionCallback;
    /**
     * Built lazily in onResume, so coming back to the fragment reuses the list instead of fetching
     * the contact again.
     */
    protected ContactsAdapter adapter;

    public static ContactDetailsFragment newInstance(Long contactId) {
        ContactDetailsFragment fragment = new ContactDetailsFragment();
        // A null id leaves the fragment without arguments, so onCreate keeps the -1 default.
        if (contactId != null) {
            Bundle args = new Bundle();
            args.putLong("ContactId", contactId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public boolean setUserVisible(boolean visible) {
        if (visible) {
            // Focus moves to the list only when the base call returns false. The method always
            // returns true, so the caller treats the change as handled.
            if (!super.setUserVisible(true)) {
                listView.requestFocus();
            }
        } else {
            super.setUserVisible(false);
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Uses the host's focus-control state as the new visibility. Through setUserVisible this
        // always returns true, so back presses are consumed here.
        return setUserVisible(host.hasFocusControl());
    }

    @Override
    protected void closeDetails() {
        actionCallback.popFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContactsNavigator) {
            actionCallback = (ContactsNavigator) context;
        } else {
            Log.e("MySpin:ContactsDetails", context.toString()
                    + " must implement ContactsVirtualAppActionCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            contactId = arguments.getLong("ContactId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText("");
        scrollBar.setThumbColor(ContextCompat.getColor(
                Objects.requireNonNull(getActivity()), ColorIds.scrollThumb));
        iconView.setImageResource(DrawableIds.headerIcon);
        iconView.setBackground(ContextCompat.getDrawable(
                getActivity(), DrawableIds.headerIconBackground));

        // keep the focus inside the list
        listView.setNextFocusUpId(listView.getId());
        listView.setNextFocusDownId(listView.getId());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter == null) {
            // The id is narrowed to int both for the query array and for the SparseArray key
            // below, so the lookup uses the same key the query was made with.
            SparseArray<ContactData> contacts = ContactsFetcher.getContactDetails(
                    new int[]{(int) contactId}, Objects.requireNonNull(getActivity()));
            // Any count other than one, including zero for an unknown id, logs a warning and pops
            // the fragment instead of showing an empty list.
            if (contacts.size() == 1) {
                ContactData contact = contacts.get((int) contactId);
                createAdapter(contact);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Log.w("MySpin:ContactsDetails",
                        "Contact with id: " + contactId + " unavailable");
                actionCallback.popFragment();
            }
        }
    }

    /**
     * Called when an item in the list is clicked.
     *
     * @param item the item that has been clicked.
     */
    @Override
    public void onItemClick(ContactsAdapter.ListItem<?> item) {
        // Reported before the item type is checked, so every click counts as user interaction,
        // even one that leads nowhere.
        onUserInteraction();

        if (item instanceof ContactsAdapter.PairItem) {
            // A PairItem holds a Pair of two strings, a name and an address. If either is null,
            // only a warning is logged and no navigation happens.
            Pair value = (Pair) ((ContactsAdapter.PairItem) item).getValue();
            String contactName = (String) value.first;
            String address = (String) value.second;
            if (contactName == null || address == null) {
                Log.w("MySpin:ContactsDetails", "Contact name " + contactName + " or phone number "
                        + address + " null");
            } else {
                actionCallback.showContactDetails(
                        (String) value.first, (String) value.second);
            }
        } else if (item instanceof ContactsAdapter.ContactItem) {
            // navigate to address
            final PostalAddress postalAddress = ((ContactsAdapter.ContactItem) item).getValue();
            // The PostalAddress is passed on without a null check.
            actionCallback.navigateToAddress(postalAddress);
        }
    }

    /**
     * Creates the adapter for the given contact.
     *
     * @param contact the contact whose details are to be displayed.
     */

    protected void createAdapter(ContactData contact) {
        // Overridable; onResume calls it only while adapter is still null. The two boolean flags
        // are passed to ContactsAdapter unchanged.
        adapter = new ContactsAdapter(this, contact, true, false);
    }

    @Override
    public String getScreenName() {
        return "ContactsDetails";
    }
}
