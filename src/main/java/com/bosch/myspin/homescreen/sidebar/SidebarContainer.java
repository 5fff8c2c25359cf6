/*
 * A frame layout with no behaviour beyond FrameLayout; one constructor serves creation in code,
 * the other inflation from a layout file.
 */
package com.bosch.myspin.homescreen.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the home screen's sidebar.
 */
public class SidebarContainer extends FrameLayout {

    public SidebarContainer(Context context) {
        super(context);
    }

    public SidebarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
