package unnamed;

import android.location.Address;

import java.util.List;

/**
 * Receives the addresses found for a destination text. Error codes: 0 none, 1 the search failed,
 * 2 cancelled (nothing to show), 3 no search possible yet (no location fix or map).
 */
public interface GeocodeResultListener extends AddressResultHandler {

    void onGeocodeResult(List<Address> addresses, int errorCode);
}
