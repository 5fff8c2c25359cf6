/*
 * Wires the shared BaseSearchProvider to a NominatimSearch built from the given credentials and
 * configuration. The base class reaches the searching logic through getSearchImpl. Each provider
 * holds its own fixed attribution and capabilities objects.
 */
package com.bosch.softtec.components.midgard.search.nominatim;

import android.content.Context;

import com.bosch.softtec.components.midgard.core.common.Attribution;
import com.bosch.softtec.components.midgard.core.search.SearchCapabilities;

import unnamed.ApiClient;
import unnamed.BaseSearchProvider;
import unnamed.LogTags;
import unnamed.RetrofitApiClient;
import unnamed.SearchImpl;

/**
 * NominatimSearchProvider implements the Search for the Nominatim-API using NominatimSearchApiCredentials.
 */
public final class NominatimSearchProvider extends BaseSearchProvider {
    private static final String TAG = LogTags.INSTANCE.tagFor(NominatimSearchProvider.class);
    private final Attribution attribution = new NominatimSearchAttribution();
    private final SearchCapabilities capabilities = new NominatimSearchCapabilities();
    private final ApiClient client;
    private final SearchImpl searchImpl;

    public NominatimSearchProvider(Context context, NominatimSearchApiCredentials nominatimSearchApiCredentials,
            NominatimSearchConfiguration nominatimSearchConfiguration) {
        super();
        // The context goes only to the RetrofitApiClient; NominatimSearch builds its own request
        // client from the credentials and configuration.
        client = new RetrofitApiClient(context);
        searchImpl = new NominatimSearch(nominatimSearchApiCredentials, nominatimSearchConfiguration);
    }

    @Override
    protected SearchImpl getSearchImpl() {
        // Returns the same instance on every call, so the client, parser and mapper inside
        // NominatimSearch are shared by all searches of this provider.
        return searchImpl;
    }
}
