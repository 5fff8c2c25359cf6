/*
 * Holds one search query and converts it to and from the number-prefixed string that
 * RecentSearchStore keeps in a string set, where the number restores list order.
 */
package com.bosch.myspin.virtualapps.common.search;

import android.support.v4.util.Pair;

/**
 * Simple wrapper object for a search item
 */
public class SearchEntry {

    private String query;

    public SearchEntry(String query) {
        this.query = query;
    }

    static Pair<Integer, SearchEntry> parse(String storageString) {
        String[] split = storageString.split(";");

        // Example: "2;a/~b" splits into "2" and "a/~b", and the query is restored as "a;b".
        if (split.length != 2) {
            throw new IllegalArgumentException(
                    "The storage string has to be of the following format:" + "<searchString> - but input is: "
                            + storageString);
        }

        // A non-numeric prefix throws NumberFormatException, a subclass of
        // IllegalArgumentException, which the store also catches.
        int entryNumber = Integer.parseInt(split[0]);
        SearchEntry entry = new SearchEntry(split[1].replaceAll("/~", ";"));

        return new Pair<Integer, SearchEntry>(entryNumber, entry);
    }

    String toStorageString(int entryNumber) {
        StringBuilder builder = new StringBuilder();
        String query = this.query;

        // A null query produces an empty string without the number.
        if (query != null) {
            builder.append(entryNumber);
            builder.append(";");
            //Escape the separator, as the query itself may contain ";"
            builder.append(query.replaceAll(";", "/~"));
        }
        return builder.toString();
    }

    public String getQuery() {
        return this.query;
    }

    long getStableId() {
        return this.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || SearchEntry.class != o.getClass()) {
            return false;
        }

        SearchEntry that = (SearchEntry) o;
        // Equality and hashCode both depend only on the query and require it to be non-null.
        return this.query.equals(that.query);
    }

    @Override
    public int hashCode() {
        int result = this.query.hashCode();
        return result * 31;
    }
}
