package com.bosch.myspin.homescreen;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

/**
 * Base of the home screen's pager adapters: a state pager adapter whose pages answer focus
 * queries of the car's rotary input.
 */
abstract class PagerAdapterBase extends FragmentStatePagerAdapter {

    PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the row of the given view on the current page, or -1 if it is not on it.
     */
    abstract int getRowOfView(View v);

    /**
     * Sets the initial focus on the current page.
     */
    abstract void setInitialFocus(int configuredColors, int configuredAreas, int elementToFocusIndex);
}
