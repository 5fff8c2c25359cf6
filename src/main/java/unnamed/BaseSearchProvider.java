/*
 * Forwards each of the four search calls, blocking or asynchronous, by query alone or near a
 * point, to the SearchImpl the subclass returns from getSearchImpl, and hands its result back
 * unchanged. The asynchronous calls return the Thread that SearchImpl gives back; the blocking
 * ones pass its IOException and JSONException on to the caller.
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
 * The entry point of a place search provider; the provider supplies the search itself.
 */
public abstract class BaseSearchProvider {

    protected BaseSearchProvider() {
    }

    /**
     * Called anew on every search call and never stored here, so each call is served by whatever
     * instance the subclass returns at that moment.
     */
    protected abstract SearchImpl getSearchImpl();

    public Thread searchAsync(String query, SearchOptions searchOptions, SearchCallback<SearchResult> callback) {
        return getSearchImpl().searchAsync(query, searchOptions, callback);
    }

    /**
     * Blocks the calling thread until the search is done.
     */
    public SearchProviderResponse<SearchResult> search(String query, SearchOptions searchOptions)
            throws IOException, JSONException {
        return getSearchImpl().search(query, searchOptions);
    }

    public Thread searchNearbyAsync(String query, LatLng latLng, SearchOptions searchOptions,
                                    SearchCallback<SearchResult> callback) {
        return getSearchImpl().searchNearbyAsync(query, latLng, searchOptions, callback);
    }

    public SearchProviderResponse<SearchResult> searchNearby(String query, LatLng latLng,
                                                             SearchOptions searchOptions)
            throws IOException, JSONException {
        return getSearchImpl().searchNearby(query, latLng, searchOptions);
    }
}
