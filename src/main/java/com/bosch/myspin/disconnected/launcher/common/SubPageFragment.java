package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * A page below a main page: it goes back through the navigator, or through the listener of the
 * page that shows it as a child.
 */
public class SubPageFragment extends Fragment {

    protected Navigator navigator;

    protected SubPageHeaderListener headerListener;

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setListener(SubPageHeaderListener listener) {
        this.headerListener = listener;
    }
}
