/*
 * Adds to MusicHost what the two-wheeler screens call: running a search, toggling shuffle,
 * building a typed MediaBrowseAdapter for a category with an optional sub-category item, and
 * creating the BrowserController that the host keeps and later connects to the media browser.
 */
package com.bosch.myspin.virtualapps.music.ui;

import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

import unnamed.AdapterCallback;
import unnamed.BrowserController;
import unnamed.ItemClickListener;
import unnamed.MediaBrowseAdapter;
import unnamed.MediaItemEntry;

public interface MusicTwoWheelerHost extends MusicHost {
    void onSearch(String query);

    <T extends MediaListItem<T>> MediaBrowseAdapter<T> createAdapter(String category,
                                                                     String subCategory, MediaListItem<T> subCategoryItem,
                                                                     ItemClickListener<T> listener, AdapterCallback callback);

    void toggleShuffle();

    BrowserController createController(ItemClickListener<MediaItemEntry> listener);
}
