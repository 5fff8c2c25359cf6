/*
 * Adds a checked flag to the tintable image view and exposes it as the platform's checked drawable
 * state. Drawables and tint lists that have a checked entry follow the flag, because each change
 * rebuilds the drawable state.
 */
package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Tintable image view with a checked state, which its drawables and tint can show.
 */
public class CheckableTintableImageView extends TintableImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableTintableImageView(Context context) {
        super(context);
    }

    public CheckableTintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableTintableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot makes room for the checked state; without it mergeDrawableStates would
        // not fit the merged value.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the flag really changes, so repeated calls with
        // the same value cost nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Going through setChecked keeps the refresh in one place.
        setChecked(!checked);
    }
}
