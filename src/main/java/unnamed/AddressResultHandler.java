package unnamed;

import android.location.Address;

/**
 * What the address search needs of the map: a place search near the user, and where a chosen
 * address goes.
 */
public interface AddressResultHandler {

    void onAddressSelected(Address address);

    /**
     * @return false when no search could start (no location fix or no map yet)
     */
    boolean searchPlaces(MapController2.OnSearchForPlacesFinishedListener listener, String termToSearch);
}
