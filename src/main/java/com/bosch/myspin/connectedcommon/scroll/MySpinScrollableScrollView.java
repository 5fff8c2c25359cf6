/*
 * Makes a ScrollView usable as a MySpinScrollable. The three getters expose View's protected
 * scroll computations to a scroll bar outside the view. setProgress turns a fraction into an
 * absolute scroll position, and every change of scroll position is passed on to the one registered
 * listener.
 */
package com.bosch.myspin.connectedcommon.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A {@link ScrollView} that a {@link ScrollBar} can follow and move.
 */
public class MySpinScrollableScrollView extends ScrollView implements MySpinScrollable {

    /**
     * Only one listener is kept: setting another replaces it, and null stops the calls.
     */
    private ScrollListener scrollListener;

    public MySpinScrollableScrollView(Context context) {
        super(context);
    }

    public MySpinScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinScrollableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getComputedVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getComputedVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getComputedVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void setProgress(float progress) {
        // The scrollable distance is content height minus visible height, floored at 0 when the
        // content fits. For example, range 1000 and extent 400 give 600, so progress 0.5 scrolls
        // to y 300 while the horizontal position is kept.
        int scrollable = computeVerticalScrollRange() - computeVerticalScrollExtent();
        scrollTo(getScrollX(), (int) (progress * Math.max(0, scrollable)));
    }

    @Override
    public void setOnMySpinScrollableScrolledListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onMySpinScrollableScrolled();
        }
    }
}
