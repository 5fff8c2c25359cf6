/*
 * Runs the address search on a background thread and reports on the main thread, with an error
 * code that depends on how the search ended. Cancelling the task stops the geocoder, and AsyncTask
 * then calls onCancelled instead of onPostExecute.
 */
package unnamed;

import android.app.Activity;
import android.location.Address;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Finds the addresses for a destination text in the background and hands them to the listener
 * with an error code of {@link GeocodeResultListener}. A cancelled task reports nothing.
 */
public final class GeocodeTask extends AsyncTask<Void, Void, List<Address>> {

    private final WeakReference<Activity> activity;
    private final GeocodeResultListener listener;
    private final String query;
    private final AddressGeocoder geocoder = new AddressGeocoder();
    private int errorCode;

    public GeocodeTask(Activity activity, GeocodeResultListener listener, String query) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
        this.query = query;
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        try {
            List<Address> addresses = geocoder.search(listener, query);
            if (addresses == null) {
                // A null result becomes 2 when the task was cancelled and 3 otherwise; a returned
                // list, even an empty one, keeps code 0.
                errorCode = isCancelled() ? 2 : 3;
            }
            return addresses;
        } catch (RuntimeException e) {
            errorCode = 1;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // The listener hears nothing once the activity has been garbage collected.
        if (activity.get() != null) {
            listener.onGeocodeResult(addresses, errorCode);
        }
    }

    @Override
    protected void onCancelled() {
        geocoder.cancel();
    }
}
