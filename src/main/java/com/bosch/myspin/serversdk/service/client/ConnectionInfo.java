package com.bosch.myspin.serversdk.service.client;

import android.os.Bundle;

/**
 * The app's link to the projection service, as the SDK's features use it.
 */
public interface ConnectionInfo {

    /**
     * Calls a method of the service (see the method ids of the service's RemoteMethodManager).
     * The caller's package name and process id are added to the data.
     */
    void sendMessage(int what, Bundle data);

    /** @return the service's frame memory, null when the service has none. */
    unnamed.SharedMemoryFile getSharedMemory();

    /** Tells the service that a frame of the given size and compression lies at the offset. */
    void sendFrame(int size, int offset, int type, int screenId);
}
