/*
 * Makes the checkable tintable image view clickable, which lets the view take touches and enter
 * the pressed state. Each of the four constructors passes its arguments to the matching superclass
 * constructor and then calls setClickable(true).
 */
package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Checkable tintable image button: clickable and focusable, so that its tint shows the pressed
 * and focused states too.
 */
public class PressableCheckableTintableImageView extends CheckableTintableImageView {

    public PressableCheckableTintableImageView(Context context) {
        super(context);
        // Called after super so it applies whatever style or attributes the superclass constructor
        // read; the same call follows every constructor.
        setClickable(true);
    }

    public PressableCheckableTintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public PressableCheckableTintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public PressableCheckableTintableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClickable(true);
    }
}
