package unnamed;

import android.os.Bundle;

import com.bosch.myspin.virtualapps.contacts.adapter.ContactsAdapter;

/**
 * A contact's details shown to pick a favorite: the chosen phone number or address is added to
 * the favorites, and the favorites screen is shown again.
 */
public class ContactDetails extends ContactDetailsFragment {

    public static ContactDetails create(Long contactId) {
        ContactDetails fragment = new ContactDetails();
        if (contactId != null) {
            Bundle args = new Bundle();
            args.putLong("ContactId", contactId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onItemClick(ContactsAdapter.ListItem<?> item) {
        onUserInteraction();
        String field = null;
        if (item instanceof ContactsAdapter.PairItem) {
            field = ((ContactsAdapter.PairItem) item).getValue().second;
        } else if (item instanceof ContactsAdapter.ContactItem) {
            field = ((ContactsAdapter.ContactItem) item).getValue().toString();
        }
        if (field != null) {
            ContactsFetcher.addFavorite(getActivity(), new ContactField(contactId, field, item.getKey()));
            actionCallback.popToTag(ContactsFavoritesFragment.class.getSimpleName());
        }
    }

    /**
     * Addresses can be picked even where the car has no navigation; the other details are not
     * shown.
     */
    @Override
    protected void createAdapter(ContactData contact) {
        adapter = new ContactsAdapter(this, contact, false, true);
    }

    @Override
    public String getScreenName() {
        return "ContactsFavoriteDetails";
    }
}
