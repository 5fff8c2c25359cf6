package unnamed;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns a text into addresses through the map's place search, waiting for its result on the
 * calling (worker) thread. Each address has the lines of the place's display name (the last one
 * is the country).
 */
public final class AddressGeocoder {

    private static final long TIMEOUT_SECONDS = 45;

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile List<PlaceResult> places;
    private volatile boolean cancelled;

    /**
     * @return the addresses found, or null when no search could start, it timed out or it was
     * cancelled
     */
    public ArrayList<Address> search(AddressResultHandler handler, CharSequence text) {
        boolean started = handler.searchPlaces(new MapController2.OnSearchForPlacesFinishedListener() {
            @Override
            public void onSearchForPlacesFinished(List<PlaceResult> results, String query) {
                places = results;
                done.countDown();
            }
        }, text.toString());
        try {
            if (!started || !done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || cancelled || places == null) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        ArrayList<Address> addresses = new ArrayList<>();
        for (PlaceResult place : places) {
            addresses.add(toAddress(place));
        }
        return addresses;
    }

    public void cancel() {
        cancelled = true;
        done.countDown();
    }

    static Address toAddress(PlaceResult place) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place.getPlaceName());
        address.setLatitude(place.getLatitude());
        address.setLongitude(place.getLongitude());
        String[] lines = place.getAddress().split(",\\s*");
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        return address;
    }
}
