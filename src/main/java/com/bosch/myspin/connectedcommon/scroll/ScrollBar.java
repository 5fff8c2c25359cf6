package com.bosch.myspin.connectedcommon.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.DisplayScale;
import unnamed.StyleIds;

/**
 * Custom scroll bar.
 */
@Keep
public class ScrollBar extends FrameLayout implements MySpinScrollable.ScrollListener {

    private static final boolean LOCAL_LOG = false;

    /**
     * Actions that move the thumb while dragging. UP is included so the final finger position is
     * applied before the drag ends.
     */
    private static final ArrayList<Integer> CHANGE_ACTION = new ArrayList<Integer>() {
        {
            add(MotionEvent.ACTION_DOWN);
            add(MotionEvent.ACTION_UP);
            add(MotionEvent.ACTION_MOVE);
        }
    };
    /**
     * Actions that end a drag. Scroll callbacks only move the thumb while the last touch action is
     * one of these, so a scroll caused by dragging does not push the thumb back.
     */
    private static final ArrayList<Integer> STOP_ACTION = new ArrayList<Integer>() {
        {
            add(MotionEvent.ACTION_UP);
            add(MotionEvent.ACTION_CANCEL);
        }
    };
    private static final String TAG = "MS:ScrollBar";

    private final View mThumbView;
    private final View mTrackView;

    private final int mMinThumbLength;

    /**
     * Represents the current scroll progress as fraction of the scroll offset and the total scrollable range.
     */
    private float mProgress;

    private int mThumbLength;

    private MySpinScrollable mMySpinScrollable;
    private ScrollbarIndex mScrollbarIndex;

    /**
     * -1 means no drag is in progress. Otherwise this is the distance from the thumb top to the
     * grabbed point.
     */
    private float mTouchOffset = -1;
    /**
     * Starts as UP so scroll callbacks are applied before any touch has arrived.
     */
    private int mMotionState = MotionEvent.ACTION_UP;

    /**
     * Initialize the newly created Scroll Bar.
     *
     * @param context context
     */
    public ScrollBar(Context context) {
        this(context, null);
    }

    /**
     * Initialize the newly created Scroll Bar.
     *
     * @param context context
     * @param attrs   {@link AttributeSet} from the layout
     */
    public ScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initialize the newly created Scroll Bar.
     *
     * @param context context
     */
    public ScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbView = new View(context);
        mTrackView = new View(context);

        // The track is added first so the thumb is drawn on top of it.
        addView(mTrackView);
        addView(mThumbView);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.ScrollBar);

        int thumbColor = a.getColor(
                StyleIds.ScrollBar_thumbColor,
                Color.WHITE
        );
        mThumbView.setBackgroundColor(thumbColor);

        int trackColor = a.getColor(
                StyleIds.ScrollBar_trackColor,
                Color.BLACK
        );
        mTrackView.setBackgroundColor(trackColor);

        int minThumbLength;
        // Outside edit mode the minimum comes from the style, with a default of 0.72 times the
        // base length. In edit mode a fixed 200 px is used.
        if (!this.isInEditMode()) {
            minThumbLength = (int) a.getDimension(StyleIds.ScrollBar_minThumbLength, (int) (DisplayScale.getScale() * 0.72));
            a.recycle();
            mThumbLength = minThumbLength;
        } else {
            minThumbLength = 200;
            a.recycle();
        }

        mMinThumbLength = minThumbLength;

        // Stays hidden until the scrollable reports content longer than its visible extent.
        setVisibility(GONE);
    }

    private void layoutThumb() {
        // The thumb travels over the bar height minus its own length, so at progress 1 its bottom
        // meets the bar's bottom. With progress 0.5, height 1000 and thumb 200, the top is 400.
        int thumbTop = (int) (mProgress * (getBottom() - getTop() - mThumbLength));
        mThumbView.layout(0, thumbTop, getRight() - getLeft(), mThumbLength + thumbTop);

        if (mScrollbarIndex != null) {
            mScrollbarIndex.update(thumbTop, mThumbLength);
        }
    }

    private void layoutTrack() {
        mTrackView.layout(0, 0, getRight() - getLeft(), getBottom() - getTop());
    }

    /**
     * Posted to the main looper so the parent relayout runs after the current measure pass, where
     * visibility may have changed. Nothing happens if the view no longer has a parent when the
     * runnable runs.
     */
    private void postRequestLayout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    getParent().requestLayout();
                }
            }
        });
    }


    /**
     * Set the length of the thumb relative to the range of the {@link ScrollBar}.
     *
     * @param length of the thumb along the parent's edge. Values above 1 are treated as 1.
     */
    private void setRelativeThumbLength(float length) {
        // Clamped to the full bar length. The style minimum keeps a thumb grabbable for very long
        // content.
        length = Math.min(1, length);
        mThumbLength = (int) Math.max(mMinThumbLength, length * getMeasuredHeight());
        layoutThumb();
    }

    /**
     * A range of 0 or less counts as content that fits, which hides the bar. The parent relayout
     * is only requested when visibility actually changes.
     */
    private void updateRelativeThumbLength(float range, int extent) {
        if (mMySpinScrollable != null) {
            float thumbLength = (range > 0)
                    ? extent / range
                    : 1;
            setRelativeThumbLength(thumbLength);
            if (thumbLength >= 1) {
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                    postRequestLayout();
                }
            } else {
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                    postRequestLayout();
                }
            }
        }
    }

    /**
     * Get the current scroll progress as fraction of the scroll offset and the total scrollable range.
     * <p>
     * Value between 0 (top) and 1 (bottom) if the scroll bar is visible.
     * <p>
     * -1 is returned if the scroll bar is not visible.
     *
     * @return scroll progress
     */
    public float getProgress() {
        return (getVisibility() == VISIBLE) ? mProgress : -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutTrack();
        // The thumb is laid out after the track. Laying out the thumb also pushes its position to
        // the linked index.
        layoutThumb();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mMySpinScrollable != null) {
            updateRelativeThumbLength(
                    mMySpinScrollable.getComputedVerticalScrollRange(),
                    mMySpinScrollable.getComputedVerticalScrollExtent()
            );
        }
    }

    @Override
    public void onMySpinScrollableScrolled() {
        // With offset 300, range 1300 and extent 300, the scrollable range is 1000 and progress is
        // 0.3. A scrollable range of 0 gives progress 0.
        if (mMySpinScrollable != null && STOP_ACTION.contains(mMotionState)) {
            int scrollOffset = mMySpinScrollable.getComputedVerticalScrollOffset();
            float scrollRange = mMySpinScrollable.getComputedVerticalScrollRange();
            int scrollExtent = mMySpinScrollable.getComputedVerticalScrollExtent();

            float scrollableRange = scrollRange - scrollExtent;
            setProgress((scrollableRange > 0) ? scrollOffset / scrollableRange : 0);
            updateRelativeThumbLength(scrollRange, scrollExtent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null || mMySpinScrollable == null) {
            return false;
        }

        mMotionState = event.getAction();

        final float y = event.getY();

        // Dragging starts when the touch goes down above the bottom edge of the thumb.
        if (event.getAction() == MotionEvent.ACTION_DOWN && y <= mThumbView.getBottom()) {
            // Keeps the grabbed point under the finger so the thumb does not jump to the touch
            // position.
            mTouchOffset = y - mThumbView.getTop();
        }

        if (mTouchOffset >= 0) {
            // With height 1000, thumb 200, touch y 500 and offset 50, progress is 450 / 800 =
            // 0.5625.
            final int availableSpace = getHeight() - mThumbView.getHeight();
            if (CHANGE_ACTION.contains(event.getAction()) && availableSpace > 0) {
                // Values outside 0..1 are ignored by setProgress, so dragging past either end
                // leaves the thumb at its last in-range position.
                setProgress((y - mTouchOffset) / availableSpace);

                if (mMySpinScrollable != null) {
                    mMySpinScrollable.setProgress(mProgress);
                }

                if (mScrollbarIndex != null) {
                    mScrollbarIndex.show();
                }
            }

            if (STOP_ACTION.contains(event.getAction())) {
                mTouchOffset = -1;

                if (mScrollbarIndex != null) {
                    mScrollbarIndex.hide();
                }
            }
        }

        // Every event is consumed once a scrollable is linked, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    /**
     * Set the linked {@link MySpinScrollable} to control.
     *
     * @param mySpinScrollable container to control
     */
    public void setMySpinScrollable(MySpinScrollable mySpinScrollable) {
        // The argument must be non-null. This bar becomes the scrollable's scroll listener.
        mMySpinScrollable = mySpinScrollable;
        mMySpinScrollable.setOnMySpinScrollableScrolledListener(this);
    }

    /**
     * Set the current progress of the scroll bar.
     * Value between 0 (top) and 1 (bottom).
     *
     * @param progress value to set
     */
    public void setProgress(float progress) {
        // Out-of-range values are dropped rather than clamped. For example, -0.1 leaves the
        // progress unchanged.
        if (progress >= 0 && progress <= 1) {
            mProgress = Math.max(0, Math.min(1, progress));
            layoutThumb();
        }
    }

    /**
     * Set a {@link ScrollbarIndex} to link to the {@link ScrollBar}.
     *
     * @param scrollbarIndex to link
     */
    public void setScrollBarIndex(ScrollbarIndex scrollbarIndex) {
        mScrollbarIndex = scrollbarIndex;
    }

    /**
     * Set the color of the thumb.
     *
     * @param thumbColor value to set
     */
    public void setThumbColor(int thumbColor) {
        mThumbView.setBackgroundColor(thumbColor);
    }
}
