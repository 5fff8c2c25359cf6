package com.bosch.myspin.connectedcommon.scroll;

/**
 * A scrolling container that a {@link ScrollBar} can follow and move.
 */
public interface MySpinScrollable {

    /**
     * Told each time the container has scrolled.
     */
    interface ScrollListener {
        void onMySpinScrollableScrolled();
    }

    int getComputedVerticalScrollRange();

    int getComputedVerticalScrollExtent();

    int getComputedVerticalScrollOffset();

    /**
     * Scroll to the given fraction of the scrollable range, 0 (top) to 1 (bottom).
     */
    void setProgress(float progress);

    void setOnMySpinScrollableScrolledListener(ScrollListener listener);
}
