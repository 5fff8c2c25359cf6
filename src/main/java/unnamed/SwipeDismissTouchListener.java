/*
 * Lets the user drag swipeView upward by changing its scrollY, as long as the gesture starts in or
 * near touchArea, and fades fadingView as it moves. A GestureDetector handles the down, drag and
 * fling steps, and onTouch handles a release that the detector did not consume. A fast, long
 * enough upward fling, or a release after moving more than half the longer screen side, runs a
 * fling animation that calls onDismissed when it ends. Any other release springs the view back to
 * 0. isDragging and pendingEvent link onDown to that spring: a new touch during the spring cancels
 * it and replays the saved down event.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link View.OnTouchListener} that lets the user swipe a view upwards to dismiss it.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    private final SwipeDismissListener dismissListener;
    private final GestureDetector gestureDetector;
    private final Display display;
    /**
     * Used three ways: the fling distance threshold, the top value of the dismiss animation, and
     * the scale for the fade.
     */
    private final int viewHeight;
    private final View swipeView;
    private final View fadingView;
    /**
     * Turns the 15sp bottom margin of the touch test into pixels.
     */
    private final float scaledDensity;
    /*
     * Used to determine whether the user scrolled more than half of the screen, to dismiss the view.
     */
    private final int screenSize;

    /**
     * Set when a touch goes down inside the area and cleared when a reset starts. The reset spring
     * reads it to notice a new touch.
     */
    private boolean isDragging;
    /**
     * A copy of the latest down event inside the area. The previous copy is recycled before it is
     * replaced.
     */
    private MotionEvent pendingEvent;
    private View touchArea;

    SwipeDismissTouchListener(final Context context,
                              View swipeView,
                              View touchArea,
                              View fadingView,
                              SwipeDismissListener dismissListener, int viewHeight) {
        this.swipeView = swipeView;
        this.fadingView = fadingView;
        this.touchArea = touchArea;
        this.dismissListener = dismissListener;
        this.viewHeight = viewHeight;

        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        scaledDensity = displayMetrics.scaledDensity;
        screenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);

        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                int x = (int) e.getRawX();
                int y = (int) e.getRawY();
                if (isTouchInside(SwipeDismissTouchListener.this.touchArea, x, y)) {
                    isDragging = true;
                    if (pendingEvent != null) {
                        pendingEvent.recycle();
                    }
                    pendingEvent = MotionEvent.obtain(e);
                    // Returning true claims the gesture, so the detector goes on to report scroll
                    // and fling for it.
                    return true;
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // no-op
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Tests the gesture's start point, so a drag that began inside the area keeps
                // moving the view wherever the finger goes.
                int x = (int) e1.getRawX();
                int y = (int) e1.getRawY();
                if (isTouchInside(SwipeDismissTouchListener.this.touchArea, x, y)) {
                    // deltaY is positive when the finger moves up: from y 800 to y 650 the view
                    // scrolls 150 px. Downward moves are clamped to 0.
                    final float deltaY = e1.getRawY() - e2.getRawY();
                    SwipeDismissTouchListener.this.swipeView.setScrollY((int) Math.max(deltaY, 0));
                    updateFadeAlpha(SwipeDismissTouchListener.this.swipeView.getScrollY());
                }
                // Returns false, so the release of a plain drag stays unhandled and reaches
                // onTouch's release check.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // no-op
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int x = (int) e1.getRawX();
                int y = (int) e1.getRawY();
                if (isTouchInside(SwipeDismissTouchListener.this.touchArea, x, y)) {
                    // Negative for an upward move and 0 for a downward one, so the test below
                    // needs an upward move.
                    final float upwardSwipe = Math.min(0, e2.getRawY()-e1.getRawY());
                    // Takes at least 4000: a fling at 3500 starts the dismiss at 4000, and one at
                    // 6000 starts it at 6000.
                    final float cappedVelocityY = Math.max(Math.abs(velocityY), 4000f);
                    // All three must hold: an upward move, a speed above 3000, and a distance
                    // above 20% of viewHeight (more than 100 px when viewHeight is 500).
                    if (upwardSwipe < 0 && Math.abs(velocityY) > 3000
                    && Math.abs(upwardSwipe) > SwipeDismissTouchListener.this.viewHeight*.2) {
                        animateDismiss(cappedVelocityY);
                        return true;
                    }
                }
                return false;
            }

        };

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    // Checks the screen point against the view's hit rect, enlarged by half its width and 15sp at the bottom
    private boolean isTouchInside(View view, int x, int y) {
        // getHitRect is in the parent's coordinates, so the rect is shifted by the parent's screen
        // position before it is compared with raw screen points.
        View viewGroup = (View) view.getParent();

        // Widens the left, right and top sides by half the view's width; an 80 px wide view gains
        // 40 px on each of those sides.
        int rectPadding = view.getWidth() / 2;
        int[] location = new int[2];
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.left -= rectPadding;
        rect.right += rectPadding;
        rect.top -= rectPadding;
        rect.bottom += scaledDensity * 15f;
        viewGroup.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        return rect.contains(x, y);
    }

    private void animateDismiss(final float velocity) {
        // Removes swipeView's touch listener, so touches on it stop steering it once the dismiss
        // starts.
        swipeView.setOnTouchListener(null);
        // Flings scrollY toward viewHeight. The end listener calls onDismissed whatever the
        // canceled flag says.
        new FlingMotion(swipeView, PhysicsAnimation.SCROLL_Y)
            .setStartVelocity(velocity)
            .setMaxValue(viewHeight)
            .setMinimumVisibleChange(0.0001f)
            .addEndListener(new PhysicsAnimation.OnEndListener() {
                @Override
                public void onEnd(PhysicsAnimation animation, boolean canceled, float value, float velocity) {
                    dismissListener.onDismissed();
                }
            })
            .start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = gestureDetector.onTouchEvent(motionEvent);

        // Runs only when the detector did not consume the release, for example when no qualifying
        // fling occurred.
        if (!handled && (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
            || motionEvent.getAction() == MotionEvent.ACTION_UP)) {

            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            // Tests the release point, unlike onScroll and onFling, which test the start point.
            if (!isTouchInside(touchArea, x, y)) {
                resetPosition();
            } else {
                // Compute used translation in pixel
                float translationInPx = 0;
                // Reads scrollY in the 0 and 180 rotations and scrollX in the 90 and 270
                // rotations, from the view given to onTouch.
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        translationInPx = view.getScrollY();
                        break;
                    case Surface.ROTATION_90:
                        translationInPx = view.getScrollX();
                        break;
                    case Surface.ROTATION_180:
                        translationInPx = view.getScrollY();
                        break;
                    case Surface.ROTATION_270:
                        translationInPx = view.getScrollX();
                        break;
                    default:
                        break;
                }
                // screenSize is the longer display side; with 1920 px the move must exceed 960 px
                // to dismiss.
                if (Math.abs(translationInPx) > screenSize * 0.5) {
                    // Dismiss, if there was a movement of more than half of the screen
                    animateDismiss(0f);
                } else {
                    resetPosition();
                }
            }
        }
        return handled;
    }

    private void resetPosition() {
        // Cleared before the spring starts, so the update listener only reacts to a new onDown.
        isDragging = false;
        SpringMotion resetScrollAnimation = new SpringMotion(swipeView, PhysicsAnimation.SCROLL_Y, 0f)
            .setStartValue(swipeView.getScrollY())
            .setSpring(new SpringSettings(0))
            .addUpdateListener(new PhysicsAnimation.OnUpdateListener() {
                @Override
                public void onUpdate(PhysicsAnimation animation, float value, float velocity) {
                    // A new touch during the spring cancels it, snaps the view to 0 and replays
                    // the saved down event on swipeView.
                    if (isDragging) {
                        animation.cancel();

                        swipeView.setScrollY(0);

                        if (pendingEvent != null) {
                            swipeView.onTouchEvent(pendingEvent);
                        }
                    }
                }
            });
        // These values replace the spring settings given at construction and are the ones in
        // effect when start runs. In standard spring terms, a damping ratio of 1 is critical
        // damping.
        resetScrollAnimation.getSpring().setDampingRatio(1);
        resetScrollAnimation.getSpring().setStiffness(200);
        resetScrollAnimation.start();
    }

    private void updateFadeAlpha(int scrollPosition) {
        // alpha = 1.3 × (1 − scroll / viewHeight), with 0 as the floor. With viewHeight 500:
        // scroll 0 gives 1.3, scroll 150 gives 0.91, and any scroll of 500 or more gives 0.
        float offset = 1.3f - ((float) scrollPosition / viewHeight) * 1.3f;
        float alpha = Math.max(offset, 0f);
        fadingView.setAlpha(alpha);
    }

    /**
     * Called when the dismiss animation ends.
     */
    interface SwipeDismissListener {
        void onDismissed();
    }
}
