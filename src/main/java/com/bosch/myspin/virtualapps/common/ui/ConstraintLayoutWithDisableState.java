package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * Row or panel that can be shown disabled (dimmed) while it keeps its focus and clicks; its
 * owner decides what a click does then.
 */
public class ConstraintLayoutWithDisableState extends ConstraintLayout {

    private static final float DISABLED_ALPHA = 0.4f;

    private boolean disabled;

    public ConstraintLayoutWithDisableState(Context context) {
        super(context);
    }

    public ConstraintLayoutWithDisableState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutWithDisableState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisableState(boolean disabled) {
        this.disabled = disabled;
        setAlpha(disabled ? DISABLED_ALPHA : 1f);
    }

    public boolean isDisableState() {
        return disabled;
    }
}
