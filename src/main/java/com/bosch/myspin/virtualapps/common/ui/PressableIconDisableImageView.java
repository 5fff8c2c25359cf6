package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon button that can be shown disabled: dimmed and without the enabled state, while it stays
 * focusable.
 */
public class PressableIconDisableImageView extends TintableImageView {

    private static final float DISABLED_ALPHA = 0.4f;

    public PressableIconDisableImageView(Context context) {
        super(context);
    }

    public PressableIconDisableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableIconDisableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
        setAlpha(disabled ? DISABLED_ALPHA : 1f);
    }
}
