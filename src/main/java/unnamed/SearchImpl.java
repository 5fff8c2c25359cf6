/*
 * Declares a place search with synchronous plain and nearby calls that may throw, and asynchronous
 * counterparts that return the thread they run on. DefaultImpls holds the one body both
 * asynchronous calls share: it starts a thread named PlaceSearch, chooses the plain or nearby
 * search by whether the position is null, and reports the response or the failure to the callback
 * on that thread.
 */
package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.search.SearchCallback;
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions;
import com.bosch.softtec.components.midgard.core.search.models.SearchProviderResponse;
import com.bosch.softtec.components.midgard.core.search.models.results.SearchResult;

import java.io.IOException;

import org.json.JSONException;

/**
 * A place search: synchronous calls, and asynchronous ones that run them on a new thread.
 */
public interface SearchImpl {

    Thread searchAsync(String query, SearchOptions searchOptions, SearchCallback<SearchResult> callback);

    SearchProviderResponse<SearchResult> search(String query, SearchOptions searchOptions)
            throws IOException, JSONException;

    Thread searchNearbyAsync(String query, LatLng latLng, SearchOptions searchOptions,
                             SearchCallback<SearchResult> callback);

    SearchProviderResponse<SearchResult> searchNearby(String query, LatLng latLng, SearchOptions searchOptions)
            throws IOException, JSONException;

    /**
     * The shared bodies of the asynchronous calls.
     */
    final class DefaultImpls {

        private DefaultImpls() {
        }

        public static Thread searchAsync(SearchImpl search, String query, SearchOptions searchOptions,
                                         SearchCallback<SearchResult> callback) {
            // Passes a null position, which makes the shared body call search rather than
            // searchNearby.
            return searchNearbyAsync(search, query, null, searchOptions, callback);
        }

        /**
         * A null latLng makes it a plain search.
         */
        public static Thread searchNearbyAsync(final SearchImpl search, final String query, final LatLng latLng,
                                               final SearchOptions searchOptions,
                                               final SearchCallback<SearchResult> callback) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SearchProviderResponse<SearchResult> response;
                    // IO, JSON and runtime failures go to onError and the run returns, so
                    // onSuccess is not called after one; an Error is not caught here.
                    try {
                        response = latLng == null ? search.search(query, searchOptions)
                                : search.searchNearby(query, latLng, searchOptions);
                    } catch (IOException | JSONException | RuntimeException e) {
                        callback.onError(e);
                        return;
                    }
                    // Called outside the try, so an exception thrown by onSuccess is not reported
                    // through onError.
                    callback.onSuccess(response);
                }
            }, "PlaceSearch");
            // The thread is started before it is returned, and both callback methods run on it,
            // not on the caller's thread.
            thread.start();
            return thread;
        }
    }
}
