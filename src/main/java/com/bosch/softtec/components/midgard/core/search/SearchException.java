/*
 * An unchecked exception that pairs a message with a SearchErrorType, which getErrorType hands
 * back unchanged.
 */
package com.bosch.softtec.components.midgard.core.search;

import com.bosch.softtec.components.midgard.core.search.models.SearchErrorType;

/**
 * A failed search with its typed error.
 */
public final class SearchException extends RuntimeException {

    /**
     * May be null; the constructor does not check it.
     */
    private final SearchErrorType errorType;

    public SearchException(SearchErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public SearchErrorType getErrorType() {
        return errorType;
    }
}
