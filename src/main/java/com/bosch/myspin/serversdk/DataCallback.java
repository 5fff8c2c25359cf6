package com.bosch.myspin.serversdk;

import unnamed.AudioEvent;
import unnamed.AudioInfo;
import unnamed.AudioType;

/**
 * Data callback used to dispatch incoming data.
 */
public interface DataCallback {
    /**
     * Invoked for an audio event of the given channel, with its details.
     */
    void dispatch(final AudioType type, final AudioEvent event, final AudioInfo info);
}
