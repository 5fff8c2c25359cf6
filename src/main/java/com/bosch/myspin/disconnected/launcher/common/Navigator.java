package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * Moves between the phone-side pages: shows a page on top of the current one, or goes back to
 * the one before. The main activity implements it. Pages name the showing in two forms.
 */
public interface Navigator {

    void show(Fragment fragment, boolean animate);

    default void showFragment(Fragment fragment, boolean animate) {
        show(fragment, animate);
    }

    void goBack();
}
