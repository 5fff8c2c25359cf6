package com.bosch.myspin.virtualapps.common.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.bosch.myspin.disconnected.R;

/**
 * Panel with an extra drawable state while the car is driving, the same state as the maps'
 * driving buttons use, so that its background can follow it.
 */
public class ConstraintLayoutWithDrivingState extends ConstraintLayout {

    private static final int[] STATE_DRIVING = new int[]{R.attr.state_driving};

    private boolean driving;

    public ConstraintLayoutWithDrivingState(Context context) {
        super(context);
    }

    public ConstraintLayoutWithDrivingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutWithDrivingState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (driving) {
            mergeDrawableStates(state, STATE_DRIVING);
        }
        return state;
    }

    public void setDrivingState(boolean driving) {
        this.driving = driving;
        refreshDrawableState();
    }
}
