package com.bosch.myspin.launcherlib;

/**
 * Android resource id used by this library.
 */
public final class ResourceIds {

    /**
     * A compile-time constant, so callers inline its value and must be recompiled if it changes.
     */
    public static final int RESOURCE_ID = 2131230948;
}
