/*
 * The kinds of error a search can end in; the constants carry no data.
 */
package com.bosch.softtec.components.midgard.core.search.models;

public enum SearchErrorType {
    MISC,
    UNAUTHORIZED,
    SERVICE_UNAVAILABLE,
    TIMEOUT
}
