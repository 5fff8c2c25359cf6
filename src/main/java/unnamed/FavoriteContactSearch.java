/*
 * Contact search that, when a contact is chosen, pushes that contact's details fragment through
 * the inherited callback.
 */
package unnamed;

public class FavoriteContactSearch extends ContactsSearchFragment
{
    @Override
    public void onContactSelected(Long contactId)
    {
        callback.pushFragment(ContactDetails.create(contactId));
    }

    @Override
    public String getScreenName()
    {
        return "ContactsFavoriteSearch";
    }
}
