package com.bosch.myspin.serversdk.resource;

import android.content.res.Resources;

/**
 * Stand-in for the SDK's built-in resources (its typeface), whose data is not available: it has
 * none, so callers use the platform's default typeface.
 */
public final class ResourceLoader {

    private static ResourceLoader instance;

    private ResourceLoader() {
    }

    public static synchronized ResourceLoader getInstance(Resources resources) {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * @return the typeface data with the given id; null, as none is built in.
     */
    public byte[] getTypeFace(int id) {
        return null;
    }
}
