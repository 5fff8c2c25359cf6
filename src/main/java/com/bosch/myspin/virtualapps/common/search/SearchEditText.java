package com.bosch.myspin.virtualapps.common.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.DisplayScale;

/**
 * Custom {@link android.widget.EditText} with adjusted text size
 */
@Keep
public class SearchEditText extends AppCompatEditText {

    private boolean mFocusMode;

    private View mFocusView;

    private OnTouchListener mOnTouchListener;

    public SearchEditText(final Context context) {
        super(context);
        init();
    }

    public SearchEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The XML size is already in pixels at this point, so it is corrected using the pixel
        // unit.
        applyTextSizeCorrection(this.getTextSize(), TypedValue.COMPLEX_UNIT_PX);
        // Removes the extra empty space the TextView adds above and below the text.
        this.setIncludeFontPadding(false);   //Removes the extra font padding (empty padding space above and below) the TextView has
    }

    /**
     * Takes the UI's Display scale into account and resizes the text of this TextView correspondingly.
     * @param size Text size of the TextView
     * @param unit IDs for different dimension units
     */
    private void applyTextSizeCorrection(final float size, final int unit) {
        // E.g. a size of 24 with a display scale of 3 gives 48 in the same unit.
        float dynamicSize = size * 6.0f / DisplayScale.getScaleFactor();
        // Calls super directly, because the overridden setTextSize would apply the correction a
        // second time.
        super.setTextSize(unit, dynamicSize);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Key down events with the key codes 1002 and 1000 are consumed here
        return super.dispatchKeyEvent(event)
                || (event.getKeyCode() == 1002
                || event.getKeyCode() == 1000)
                        && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // In focus mode the focus view follows the focus state of this edit text
        if (this.mFocusView != null && this.mFocusMode) {
            this.mFocusView.setEnabled(focused);
        }
    }

    /**
     * Sets the flag which handles the enabling/ disabling of the focusView passed to it
     * when the edit text gets focused.
     * @param focused Should view disable/ enable when the editText gets/ removes focus
     */
    public void setFocusMode(final boolean focused) {
        this.mFocusMode = focused;
        // Turning focus mode off always disables the focus view; turning it on syncs the view with
        // the current focus.
        if (!focused && this.mFocusView != null) {
            this.mFocusView.setEnabled(false);
        } else if (this.mFocusView != null) {
            this.mFocusView.setEnabled(isFocused());
        }
    }

    /**
     * Sets the view that should switch when the edit text switches focus
     * @param focusView The view which needs to be enabled/ disabled when focus changes
     */
    public void setFocusView(View focusView) {
        this.mFocusView = focusView;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        super.setOnTouchListener(touchListener);
        mOnTouchListener = touchListener;
    }

    @Override
    public void setTextSize(float size) {
        applyTextSizeCorrection(size, TypedValue.COMPLEX_UNIT_SP);
    }

    @Override
    public void setTextSize(int unit, float size) {
        applyTextSizeCorrection(size, unit);
    }

    /**
     * Opens the keyboard by sending a simulated motion event to the touch listener of this EditText.
     */
    public void triggerKeyboard() {
        if (this.mOnTouchListener != null) {
            // Posted to the main looper, so it may be called from any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    mOnTouchListener.onTouch(SearchEditText.this, MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP,
                            SearchEditText.this.getPivotX(),
                            SearchEditText.this.getPivotY(),
                            0));
                }
            });
        }
    }
}
