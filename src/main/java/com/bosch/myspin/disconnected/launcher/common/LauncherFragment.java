package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * A phone-side page that opens other pages through the navigator that the host gives it.
 */
public class LauncherFragment extends Fragment {

    protected Navigator navigator;

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }
}
