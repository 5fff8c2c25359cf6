package com.bosch.myspin.serversdk.service.client;

import android.view.MotionEvent;
import android.view.Window;

import unnamed.Logger;
import unnamed.MotionEventScaler;

/**
 * A class which helps to dispatch the touch event to the correct Window or View
 */
@SuppressWarnings("WeakerAccess")
class TouchDispatcher {
    private final static Logger.LogCategory logCategory = Logger.LogCategory.TouchInjection;

    /**
     * Dispatch the touch event to the correct target as passed or as the globally visible one
     * @param viewStack the globally visible views
     * @param target that should receive the event if correctly constructed
     * @param ev the event to dispatch
     * @param uiScalingFactor the scaling factor to apply to views that should be scaled.
     */
    public static void dispatchTouch(ViewStack viewStack, Window target, MotionEvent ev, float uiScalingFactor) {
        // A null event is ignored. On every other path the event is recycled here, so callers must
        // not use it after this call.
        if (ev == null) {
            return;
        }

        if (target != null) {
            dispatchToWindow(viewStack, target, ev);
        } else {
            dispatchToVisibleView(viewStack, ev, uiScalingFactor);
        }
    }

    /**
     * Without a target window, the event is dispatched to the visible views of the view stack.
     * @param ev the event to dispatch
     */
    @SuppressWarnings("deprecation")
    private static void dispatchToVisibleView(ViewStack viewStack, MotionEvent ev, float uiScalingFactor) {
        final int index = viewStack.findVisibleIndex();
        if (index >= 0) {
            ViewEntry current = viewStack.getViews().get(index);
            // Dialogs get the unscaled event, and nothing below them is tried.
            if (current.getType() == ViewType.DIALOG_VIEW) {
                current.getView().dispatchTouchEvent(ev);
                ev.recycle();
            } else {
                // dispatch the touch event successively to all active views until we have a match.
                // Successively, because there might be transparent views on top which eventually
                // let the touch pass through.
                int position = index;
                MotionEvent dispatched = null;
                boolean success = false;
                // Walks down from the visible index towards 0, stopping at the first view that
                // consumes the event. If none does, including the view at 0, the event is dropped.
                // Scaling is decided per entry, so each view may get a differently scaled copy.
                while (!success) {
                    dispatched = scaleMotionEvent(current, ev, uiScalingFactor);
                    success = current.getView().dispatchTouchEvent(dispatched);
                    if (dispatched != ev) {
                        dispatched.recycle();
                    }
                    if (!success && position > 0) {
                        position--;
                        current = viewStack.getViews().get(position);
                    } else {
                        break;
                    }
                }
                ev.recycle();
            }
        } else {
            // Recycled even without a receiver, keeping the rule that this class always recycles
            // the event.
            ev.recycle();
            Logger.logWarning(logCategory, "There is no visible view that can receive the motion event.");
        }
    }

    /**
     * Dispatch the touch event to the active view entry of the view stack, or to the given window
     * if no active entry handles it.
     * @param target the window to dispatch the event to if the active entry does not consume it.
     */
    private static void dispatchToWindow(ViewStack viewStack, Window target, MotionEvent ev) {
        final ViewEntry current = viewStack.getActiveEntry();
        // The active entry gets the unscaled event first. The window is used only if there is no
        // active entry or it does not consume the event.
        if (current == null ||  !current.getView().dispatchTouchEvent(ev)) {
            target.superDispatchTouchEvent(ev);
        }
        ev.recycle();
    }

    private static MotionEvent scaleMotionEvent(ViewEntry ve, MotionEvent ev, float uiScalingFactor) {
        MotionEvent dispatched = ev;
        if (ve.isScaled()) {
            dispatched = MotionEventScaler.scale(ev,
                    uiScalingFactor);
        }
        return dispatched;
    }
}
