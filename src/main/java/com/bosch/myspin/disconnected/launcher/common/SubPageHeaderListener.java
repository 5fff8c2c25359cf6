package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * Hears a sub page's header: its actions and its back button, for pages that show their own
 * child pages.
 */
public interface SubPageHeaderListener {

    /** The actions a sub page's header offers besides going back. */
    enum HeaderAction {
        INFORMATION,
        EXPORT
    }

    void onHeaderAction(HeaderAction action);

    void navigateBack();

    void showChildFragment(Fragment fragment, boolean animateTransition);

    void onReportRequested();

    void onReportExported();

    void onReportDone();
}
