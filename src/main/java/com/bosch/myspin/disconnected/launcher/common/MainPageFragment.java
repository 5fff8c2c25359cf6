package com.bosch.myspin.disconnected.launcher.common;

import android.support.v4.app.Fragment;

/**
 * A main page with a header bound to its state.
 */
public class MainPageFragment extends Fragment {

    protected final MainPage mainPage = new MainPage();
}
