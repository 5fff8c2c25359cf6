/*
 * Common contract for list entries: a label, a subtitle, and conversion to a MediaItem.
 */
package com.bosch.myspin.virtualapps.music.datatypes;

import android.support.v4.media.MediaBrowserCompat;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Labeled;

public interface MediaListItem<T> extends Labeled {
    MediaBrowserCompat.MediaItem toMediaItem();
    String getSubtitle();
}
