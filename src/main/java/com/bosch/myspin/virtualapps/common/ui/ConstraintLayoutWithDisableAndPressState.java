/*
 * Drops the pressed state while the layout is in its disable state, so a dimmed row does not show
 * press feedback.
 */
package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link ConstraintLayoutWithDisableState} that shows no pressed state while it is disabled.
 */
public class ConstraintLayoutWithDisableAndPressState extends ConstraintLayoutWithDisableState {

    public ConstraintLayoutWithDisableAndPressState(Context context) {
        super(context);
    }

    public ConstraintLayoutWithDisableAndPressState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutWithDisableAndPressState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // A touch on a disabled row passes false up; clicks and focus are not blocked here.
        super.setPressed(pressed && !isDisableState());
    }
}
