package com.bosch.myspin.serversdk;

import unnamed.AudioType;
import unnamed.MessageData;
import unnamed.PackedData;

/**
 * Data callback used to dispatch incoming data.
 */
public interface DataCallback {
    /**
     * Invoked for incoming data with its audio type, message data and packed data.
     */
    void dispatch(final AudioType type, final MessageData data, final PackedData packedData);
}
