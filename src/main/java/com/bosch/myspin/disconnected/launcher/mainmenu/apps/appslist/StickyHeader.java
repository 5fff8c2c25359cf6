package com.bosch.myspin.disconnected.launcher.mainmenu.apps.appslist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The heading that stays above the apps list: how many apps the region offers.
 */
public class StickyHeader extends TextView {

    public StickyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
