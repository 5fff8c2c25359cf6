package com.bosch.myspin.homescreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the app grid pages shown on the car's display.
 */
public class ConnectedModeViewPager extends ViewPager {

    public ConnectedModeViewPager(Context context) {
        super(context);
    }

    public ConnectedModeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
