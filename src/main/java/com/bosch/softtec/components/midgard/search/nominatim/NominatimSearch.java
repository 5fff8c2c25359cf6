/*
 * Runs text and nearby searches against a Nominatim endpoint and turns each HTTP reply into a
 * SearchProviderResponse. Both synchronous entry points go through searchSync, which runs the
 * request built by NominatimSearchClient on the calling thread and passes the raw response to
 * parseResponse. The async variants hand this instance to SearchImpl's default implementations.
 * parseResponse maps certain status codes to typed SearchExceptions and rejects other failures. It
 * then parses the body relative to a reference point and, if max-distance options are set, drops
 * results beyond the limit.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.search.SearchCallback;
import com.bosch.softtec.components.midgard.core.search.SearchException;
import com.bosch.softtec.components.midgard.core.search.models.MaxDistanceOptions;
import com.bosch.softtec.components.midgard.core.search.models.SearchErrorType;
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions;
import com.bosch.softtec.components.midgard.core.search.models.SearchProviderResponse;
import com.bosch.softtec.components.midgard.core.search.models.results.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import unnamed.ResponseMapper;
import unnamed.ResponseParser;
import unnamed.SearchImpl;

public final class NominatimSearch implements SearchImpl {
    private final NominatimSearchClient apiClient;
    private final ResponseParser parser;
    private final ResponseMapper mapper;

    public NominatimSearch(NominatimSearchApiCredentials nominatimSearchApiCredentials,
            NominatimSearchConfiguration nominatimSearchConfiguration) {
        // Credentials and configuration go only into the client and are not kept here, so changing
        // them needs a new NominatimSearch.
        apiClient = new NominatimSearchClient(nominatimSearchApiCredentials, nominatimSearchConfiguration);
        parser = new ResponseParser();
        mapper = new ResponseMapper();
    }

    /**
     * searchOptions must be non-null, since getMaxDistanceOptions is called on it once a body is
     * present; a null correctedLatLng means the max-distance centre is used instead.
     */
    private SearchProviderResponse<SearchResult> parseResponse(Response<ResponseBody> searchResponse,
            LatLng correctedLatLng, SearchOptions searchOptions) throws IOException, JSONException {
        // Runs before the isSuccessful check so that 401, 503, 408 and 524 surface as typed
        // SearchExceptions rather than a generic HttpException.
        checkResponseStatus(searchResponse);

        // Any other non-2xx code, for example 404 or 500, ends here as an HttpException that
        // carries the response.
        if (!searchResponse.isSuccessful()) {
            throw new HttpException(searchResponse);
        }

        ResponseBody body = searchResponse.body();
        // A missing body, or a null string read from it, falls through to the MISC SearchException
        // at the end.
        if (body != null) {
            // OkHttp's string() reads the whole body into memory and consumes it, so it can be
            // called only once per response.
            String responseUtf8 = body.string();
            if (responseUtf8 != null) {
                MaxDistanceOptions maxDistanceOptions = searchOptions.getMaxDistanceOptions();
                // A nearby search passes its own point, while a plain search passes null and takes
                // the centre of the max-distance options; if those are absent too, the parser gets
                // null.
                if (correctedLatLng == null) {
                    correctedLatLng = maxDistanceOptions != null ? maxDistanceOptions.getLatLng() : null;
                }
                List<SearchResult> responseSearchResults = parser.parseSearchResults(responseUtf8, correctedLatLng);
                // Filtering applies only when max-distance options are set; otherwise the parsed
                // list is returned unchanged.
                List<SearchResult> filteredSearchResults = maxDistanceOptions != null
                        ? filterByMaxDistance(responseSearchResults, maxDistanceOptions)
                        : responseSearchResults;
                return new SearchProviderResponse<>(null, filteredSearchResults);
            }
        }
        throw new SearchException(SearchErrorType.MISC, "ResponseBody is null.");
    }

    /**
     * Builds a new list in input order. A result is kept when its distance is less than or equal
     * to the limit, so a result exactly at the limit stays.
     */
    private List<SearchResult> filterByMaxDistance(List<? extends SearchResult> searchResults,
            MaxDistanceOptions maxDistanceOptions) {
        List<SearchResult> filtered = new ArrayList<>();
        for (SearchResult searchResult : searchResults) {
            Distance distance = searchResult.getDistance();
            // Results without a distance are kept
            if (distance == null || distance.compareTo(maxDistanceOptions.getMaxDistance()) <= 0) {
                filtered.add(searchResult);
            }
        }
        return filtered;
    }

    /**
     * Throws for four status codes and returns normally for all others, including success codes.
     * The message is the HTTP reason phrase when present, otherwise a fixed fallback.
     */
    private void checkResponseStatus(Response<ResponseBody> response) {
        String message;
        switch (response.code()) {
            case 401:
                message = response.message();
                throw new SearchException(SearchErrorType.UNAUTHORIZED, message != null ? message : "Unauthorized");
            case 503:
                message = response.message();
                throw new SearchException(SearchErrorType.SERVICE_UNAVAILABLE,
                        message != null ? message : "Service unavailable");
            // 408 and 524 both map to TIMEOUT.
            case 408:
            case 524:
                message = response.message();
                throw new SearchException(SearchErrorType.TIMEOUT, message != null ? message : "Timeout");
            default:
                break;
        }
    }

    @Override
    public Thread searchAsync(String query, SearchOptions searchOptions, SearchCallback<SearchResult> callback) {
        return SearchImpl.DefaultImpls.searchAsync(this, query, searchOptions, callback);
    }

    @Override
    public SearchProviderResponse<SearchResult> search(String query, SearchOptions searchOptions)
            throws IOException, JSONException {
        // A plain search has no reference point, so null is passed and any max-distance centre is
        // applied later in parseResponse.
        return searchSync(query, null, searchOptions);
    }

    @Override
    public Thread searchNearbyAsync(String query, LatLng latLng, SearchOptions searchOptions,
            SearchCallback<SearchResult> callback) {
        return SearchImpl.DefaultImpls.searchNearbyAsync(this, query, latLng, searchOptions, callback);
    }

    @Override
    public SearchProviderResponse<SearchResult> searchNearby(String query, LatLng latLng, SearchOptions searchOptions)
            throws IOException, JSONException {
        // The given point is used both to build the request and, as correctedLatLng, for parsing.
        return searchSync(query, latLng, searchOptions);
    }

    /**
     * execute() blocks until the round trip finishes, and Android forbids network calls on the
     * main thread. Network failures propagate as IOException and parse failures as JSONException.
     */
    public final SearchProviderResponse<SearchResult> searchSync(String query, LatLng latLng,
            SearchOptions searchOptions) throws IOException, JSONException {
        Response<ResponseBody> searchResponse = apiClient.search(query, latLng, searchOptions).execute();
        return parseResponse(searchResponse, latLng, searchOptions);
    }
}
