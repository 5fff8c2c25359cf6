/*
 * Extends MusicHost with what a driving-mode screen needs: switching full screen and mode, asking
 * whether now playing is shown, and building a ContentLoader for a category, sub-category and
 * item.
 */
package com.bosch.myspin.virtualapps.music.ui;

import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

import unnamed.AdapterCallback;
import unnamed.ContentLoader;
import unnamed.ItemClickListener;

public interface MusicDrivingHost extends MusicHost {
    void setFullScreen(boolean isFullScreen);

    boolean isNowPlayingShown();

    <T extends MediaListItem<T>> ContentLoader<T> createAdapter(String category,
                                                                String subCategory, MediaListItem<T> subCategoryItem,
                                                                ItemClickListener<T> listener, AdapterCallback callback);

    void setMode(int mode);
}
