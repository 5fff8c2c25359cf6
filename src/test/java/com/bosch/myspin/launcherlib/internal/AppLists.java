package com.bosch.myspin.launcherlib.internal;

/**
 * For the page tests: forgets the app list manager of an earlier test's application.
 */
public final class AppLists {
    private AppLists() {
    }

    public static void reset() {
        AppListManagerImpl.resetInstance();
    }
}
