package com.bosch.softtec.components.midgard.core.search;

import com.bosch.softtec.components.midgard.core.search.models.SearchProviderResponse;

/**
 * Receives the outcome of an asynchronous search.
 */
public interface SearchCallback<T> {

    void onSuccess(SearchProviderResponse<T> response);

    /**
     * A {@link SearchException} carries the typed error; other exceptions come from the transport
     * or the parser.
     */
    void onError(Exception exception);
}
