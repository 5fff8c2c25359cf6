package com.bosch.softtec.components.midgard.core.search.models;

import java.util.List;

/**
 * The results of one search, with the provider's page token when there are more.
 */
public final class SearchProviderResponse<T> {

    private final String nextPageToken;
    private final List<T> results;

    public SearchProviderResponse(String nextPageToken, List<T> results) {
        this.nextPageToken = nextPageToken;
        this.results = results;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<T> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "SearchProviderResponse(nextPageToken=" + nextPageToken + ", results=" + results + ")";
    }
}
