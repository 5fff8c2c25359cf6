package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * A main page that hands the host's listener on to its header.
 */
public abstract class LauncherPageFragment extends Fragment {

    protected LauncherPageListener listener;

    public abstract void setPageListener(LauncherPageListener listener);
}
