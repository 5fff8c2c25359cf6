/*
 * Image view that adds two custom drawable states, driving and entry-disabled, to the inherited
 * ones so that state-based tints can follow them. Each setter stores its flag and calls
 * refreshDrawableState, which makes the framework call onCreateDrawableState again.
 * setDisableState also dims the image to an opacity read from resources.
 */
package com.bosch.myspin.virtualapps.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.common.ui.PressableCheckableTintableImageView;

import unnamed.DimenIds;

/**
 * {@link com.bosch.myspin.virtualapps.common.ui.PressableCheckableTintableImageView} with extra
 * drawable states so the icon can be tinted depending on the current driving state of the car
 * and on whether the entry is disabled.
 */
@SuppressLint("ResourceType")
@Keep
public class DrivingPressableTintableImageView extends PressableCheckableTintableImageView {
    private static final int ENABLED_ICON_OPACITY = 255;
    private static final int[] STATE_ENTRY_DISABLED = new int[]{R.attr.state_entry_disabled};
    private static final int[] STATE_DRIVING = new int[]{R.attr.state_driving};

    /**
     * Read from resources in each constructor and applied through setImageAlpha while the entry is
     * disabled.
     */
    private final int mDisabledIconOpacity;
    private boolean mIsDisabled;
    private boolean mIsDriving;

    public DrivingPressableTintableImageView(Context context) {
        super(context);

        mDisabledIconOpacity = context.getResources().getInteger(DimenIds.disabledOpacity);
    }

    /**
     * One extra slot is reserved per active flag (2 when both are set, 1 when one is set, 0 when
     * none is), because mergeDrawableStates can only write into space requested here.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;

        if (mIsDriving && mIsDisabled) {
            drawableState = super.onCreateDrawableState(extraSpace + 2);
        } else if (!mIsDriving && !mIsDisabled) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
        }

        if (mIsDriving) {
            mergeDrawableStates(drawableState, STATE_DRIVING);
        }

        if (mIsDisabled) {
            mergeDrawableStates(drawableState, STATE_ENTRY_DISABLED);
        }

        return drawableState;
    }

    /**
     * Alpha 0xFF is full opacity in setImageAlpha's 0 to 255 range, so enabling the entry undoes
     * the dimming.
     */
    public void setDisableState(boolean isDisabled) {
        mIsDisabled = isDisabled;
        if (mIsDisabled) {
            setImageAlpha(mDisabledIconOpacity);
        } else {
            setImageAlpha(0xFF);
        }
        refreshDrawableState();
    }

    /**
     * Only the drawable state changes; the alpha stays as setDisableState left it.
     */
    public void setDrivingState(boolean isDriving) {
        mIsDriving = isDriving;
        refreshDrawableState();
    }

    public DrivingPressableTintableImageView(Context context, AttributeSet set) {
        super(context, set);

        mDisabledIconOpacity = context.getResources().getInteger(DimenIds.disabledOpacity);
    }

    public DrivingPressableTintableImageView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);

        mDisabledIconOpacity = context.getResources().getInteger(DimenIds.disabledOpacity);
    }

    public DrivingPressableTintableImageView(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);

        mDisabledIconOpacity = context.getResources().getInteger(DimenIds.disabledOpacity);
    }
}
