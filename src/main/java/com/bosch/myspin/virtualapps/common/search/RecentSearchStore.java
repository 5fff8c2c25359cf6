package com.bosch.myspin.virtualapps.common.search;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.bosch.myspin.disconnected.AppPreferences;
import android.support.v4.util.Pair;

/**
 * Utility class for reading and writing recent search items to the user preferences
 */
public class RecentSearchStore {
    private static final String TAG = "MySpin:RecentSearch";

    /**
     * Helper method to load the recent search queries from the user preferences
     * @param context Context needed to access the user preferences
     * @param recentSearchStoreKey Key to access the user preferences
     * @return the list of {@link SearchEntry} objects that were stored in user preferences
     */
    public static ArrayList<SearchEntry> loadRecentSearches(Context context, String recentSearchStoreKey) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        Set<String> key = prefs.getStringSet(recentSearchStoreKey);
        // Entry numbers index this array, so the saved order is restored even though the set is
        // unordered.
        SearchEntry[] loadedRecentSearches = new SearchEntry[key.size()];

        for (String storageString : key) {
            try {
                Pair<Integer, SearchEntry> searchRestored = SearchEntry.parse(storageString);
                // Slots of entries that fail to parse stay null in the returned list.
                loadedRecentSearches[searchRestored.first] = searchRestored.second;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Recent Search entry could not be restored: " + e.getMessage());
            }
        }

        return new ArrayList<>(Arrays.asList(loadedRecentSearches));
    }

    /**
     * Helper method to save the searches in user preferences
     * @param context Context to access the user preferences
     * @param recentSearchStoreKey Key to access the user preferences
     * @param recentSearches List of search queries to store in user preferences
     */
    public static void saveRecentSearches(Context context, String recentSearchStoreKey, ArrayList<SearchEntry> recentSearches) {
        // The index prefix keeps equal queries apart in the set and records their order.
        Set<String> searchEntriesToStore = new HashSet<>();
        for (int i = 0; i < recentSearches.size(); i++) {
            searchEntriesToStore.add(recentSearches.get(i).toStorageString(i));
        }
        AppPreferences.getInstance(context).putStringSet(recentSearchStoreKey, searchEntriesToStore);
    }
}
