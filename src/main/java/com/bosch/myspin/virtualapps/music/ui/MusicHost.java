/*
 * The contract fragments use to drive their host: register MediaStateListeners, read shuffle and
 * the current media id, push or clear fragments, show or hide now playing, and start songs.
 */
package com.bosch.myspin.virtualapps.music.ui;

import com.bosch.myspin.virtualapps.music.datatypes.Song;

import unnamed.BaseFragment2;

public interface MusicHost {
    void addListener(MediaStateListener listener);

    boolean isShuffleEnabled();

    void showNowPlaying();

    String getMediaId();

    void clearBackStack();

    void showFragment(BaseFragment2 fragment);

    void hideNowPlaying();

    void removeListener(MediaStateListener listener);

    void playSong(Song song, boolean shuffle);
}
