package com.bosch.myspin.virtualapps.music.ui;

/**
 * Told when the current media item or the shuffle mode changes.
 */
public interface MediaStateListener {
    void onStateChanged(String mediaId, boolean shuffle);
}
