package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import unnamed.Logger;

/**
 * Full screen overlay view. When a hint icon is configured, the overlay can be
 * swiped away from it to unlock.
 */
class SwipeableOverlay extends RelativeLayout {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.UI;

    interface OverlayListener {
        /**
         * Icons have been touched
         */
        void onTouchedDown();

        /**
         * When user clicks outside a valid icon
         */
        void onTouchOutside();

        /**
         * Once the hint has been swiped away to unlock the head unit
         */
        void onSwipedAway();

        /**
         * Swiping back to locked state after a swipe has been cancelled
         */
        void onSwipedBack();
    }

    @Keep
    private enum AnimationAxis {
        X, Y
    }

    @Keep
    private enum InteractionType {
        TOUCHED_DOWN,
        SWIPED_AWAY,
        SWIPED_BACK
    }

    private final Context context;

    private final TextOverlayView contentView;

    private OverlayListener listener;

    private final RelativeLayout container;

    private TextView hintText;

    private View hintView;

    private final Display display;

    private final int iconSize;

    /**
     * Larger of the screen's height/width in pixels.
     */
    private final int screenSize;


    // Touch state
    private volatile boolean touchActive;

    private MotionEvent lastTouchEvent;

    /**
     * Listen for touches on the view and determine whether a swipe gesture is
     * performed.
     */
    private final OnGestureListener gestureListener = new OnGestureListener() {
        // Both branches mark the touch active, which cancels a running swipe-back animation.
        // Returning false outside the handle leaves the down event unconsumed, so this view gets
        // no further events of that gesture and it cannot scroll or fling. hintView is non-null
        // here because the detector is only installed once configure has created it.
        @Override
        public boolean onDown(MotionEvent event) {
            // This method is called as the user touches the screen.

            // If this touch started inside the handle view, register it for
            // scroll, so the user can swipe to unlock. A copy of the event is kept, as the
            // framework recycles it; a replayed copy comes back here as the event itself.
            if (lastTouchEvent != null && lastTouchEvent != event) {
                lastTouchEvent.recycle();
            }
            if (isPointInsideView(hintView, (int) event.getRawX(), (int) event.getRawY())) {
                listener.onTouchedDown();
                touchActive = true;
                lastTouchEvent = MotionEvent.obtain(event);
                return true;
            } else {
                listener.onTouchOutside();
                touchActive = true;
                lastTouchEvent = MotionEvent.obtain(event);
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        /**
         * A fast fling covering enough distance swipes the overlay away and
         * unlocks.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            final int displayRotation = display.getRotation();
            float offset = 0;
            float velocity = 0;

            // offset keeps only movement toward the exit edge for the current rotation: up for 0,
            // down for 180, left for 90, right for 270. It is 0 or negative, so a fling the other
            // way, or an unknown rotation, leaves 0 and is rejected.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    offset = Math.min(0, event2.getRawY() - event1.getRawY());
                    velocity = Math.abs(velocityY);
                    break;
                case Surface.ROTATION_180:
                    offset = Math.min(0, event1.getRawY() - event2.getRawY());
                    velocity = Math.abs(velocityY);
                    break;
                case Surface.ROTATION_90:
                    offset = Math.min(0, event2.getRawX() - event1.getRawX());
                    velocity = Math.abs(velocityX);
                    break;
                case Surface.ROTATION_270:
                    offset = Math.min(0, event1.getRawX() - event2.getRawX());
                    velocity = Math.abs(velocityX);
                    break;
                default:
                    break;
            }

            // The swipe must be a fast fling covering more than 20% of the screen.
            if (offset < 0 && velocity > 3000 && Math.abs(offset) > 0.20 * screenSize) {
                // Example: on a 1920 px screen the fling must travel more than 384 px at over 3000
                // px/s. GestureDetector reports velocity in pixels per second. Returning true
                // makes the touch listener skip its release handling.
                swipeAway(velocity);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        /**
         * Moves the scrollable RelativeLayout in reaction to the drag gesture of the
         * user.
         */
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            final int displayRotation = display.getRotation();
            // Deltas are measured from the initial down event, not the previous move, so the
            // scroll follows the finger's total travel. Clamping to one sign keeps the overlay
            // from being dragged past its locked position.
            float deltaX = event1.getRawX() - event2.getRawX();
            float deltaY = event1.getRawY() - event2.getRawY();

            // Only allow scrolling toward the exit edge for the current rotation.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    setScrollY((int) Math.max(deltaY, 0));
                    break;
                case Surface.ROTATION_180:
                    setScrollY((int) Math.min(deltaY, 0));
                    break;
                case Surface.ROTATION_90:
                    setScrollX((int) Math.max(deltaX, 0));
                    break;
                case Surface.ROTATION_270:
                    setScrollX((int) Math.min(deltaX, 0));
                    break;
                default:
                    break;
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    };

    /**
     * Constructor for creating the connected screen window.
     *
     * @param context The context to be used.
     */
    SwipeableOverlay(final Context context) {
        super(context);

        this.context = context;

        // The overlay itself is transparent while the container is opaque black, so scrolling the
        // container away shows what lies beneath the overlay.
        setBackgroundColor(0);

        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Create content view of the overlay.
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // 45 dp in pixels, e.g. 90 px at density 2. Sets the handle size and the hint text height.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
        // The larger side, fixed at construction, so it does not change with rotation. It serves
        // as the exit distance and as the base for the swipe thresholds.
        screenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);

        // Create a container to wrap the view in the overlay.
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT

        );
        container = new RelativeLayout(context);
        container.setLayoutParams(containerLayoutParams);
        container.setBackgroundColor(0xFF000000);

        // Add the content view to the container.
        contentView = new TextOverlayView(context);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentView.setLayoutParams(contentLayoutParams);
        container.addView(contentView);

        addView(container);
    }

    /**
     * Rotate some UI elements depending on head unit's display rotation.
     */
    private void updateViewsRotation(View... views) {
        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/updateViewsRotation");

        final int displayRotation = display.getRotation();
        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/display rotation [displayRotation=" + displayRotation + "]");

        // Views are rotated against the display: 90 maps to -90 and 270 to +90. Any other value
        // leaves their rotation unchanged.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                setViewsRotation(0.0f, views);
                break;
            case Surface.ROTATION_90:
                setViewsRotation(-90.0f, views);
                break;
            case Surface.ROTATION_180:
                setViewsRotation(180.0f, views);
                break;
            case Surface.ROTATION_270:
                setViewsRotation(90.0f, views);
                break;
            default:
                break;
        }
    }

    private int computeAnimationDuration(final int outstanding, final boolean finished, final float velocity) {
        // Maximum slide duration.
        final double SLIDE_DURATION_MILLIS = 300;
        double duration;

        //check if velocity is usable
        if (finished && velocity > 0) {

            //fast swipe, use velocity to compute the animation duration
            final double VELOCITY_COEFFICIENT = -0.013888888992369175;
            // Fling path, used only when finishing with a known velocity. It takes 300 ms less
            // 1/72 ms per px/s, clamped to 50..300 ms. A 3000 px/s fling, the slowest onFling
            // accepts, gives about 258 ms. 18000 px/s or faster gives 50 ms.
            final double TIME_CONSTANT = 300;
            final double MINIMUM_DURATION = 50;
            final double MAXIMUM_DURATION = 300;

            //linear approximation
            duration = velocity * VELOCITY_COEFFICIENT + TIME_CONSTANT;
            //extra check to make sure duration is in the desired interval
            duration = Math.min(Math.max(duration, MINIMUM_DURATION), MAXIMUM_DURATION);
        } else {
            //slow swipe, use distance to bounds and the (finished/!finished) mode to compute the duration

            double normalized = (double) outstanding / screenSize;
            // When finishing, n becomes the share still left to the exit edge, not the share
            // already dragged. A 1152 px drag on 1920 px gives n = 0.4 and about 417 ms. Callers
            // flip the sign for rotations 180 and 270 so that outstanding stays non-negative.
            if (finished) {
                normalized = 1 - normalized;
            }
            // An eased curve, sqrt(n) * (3 - 2n) * 300 ms: 0 ms at n = 0, 300 ms at n = 1, and
            // about 424 ms near n = 0.5. Example: swiping back from 480 px on a 1920 px screen
            // gives n = 0.25 and 0.5 * 2.5 * 300 = 375 ms.
            duration = (Math.sqrt(normalized) * (3 - normalized * 2)) * SLIDE_DURATION_MILLIS;
        }
        return (int) duration;
    }

    private AnimatorUpdateListener createAxisUpdateListener(final AnimationAxis axis) {
        return new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Abort the animation if the user grabs the handle.
                if (touchActive) {
                    // A new touch during the swipe-back animation aborts it on the next frame. The
                    // axis snaps to 0, onSwipedBack is reported, and the stored event is replayed
                    // through onTouchEvent.
                    animation.removeAllListeners();
                    animation.cancel();

                    if (axis == AnimationAxis.X) {
                        setScrollX(0);
                    } else {
                        setScrollY(0);
                    }

                    listener.onSwipedBack();

                    // Replay the last touch event.
                    if (lastTouchEvent != null) {
                        onTouchEvent(lastTouchEvent);
                    }
                }
            }
        };
    }

    /**
     * Uses the listener passed in, captured when the animation is built, rather than the field's
     * value when the animation ends.
     */
    private AnimatorListener createInteractionListener(final OverlayListener listener, final InteractionType interactionType) {
        return new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Nothing to add
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (interactionType) {
                    case TOUCHED_DOWN:
                        listener.onTouchedDown();
                        break;
                    case SWIPED_AWAY:
                        listener.onSwipedAway();
                        break;
                    case SWIPED_BACK:
                        listener.onSwipedBack();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Nothing to add
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Nothing to add
            }
        };
    }

    /**
     * The hit box grows 150 px on the left, right and top and 45 px at the bottom, in raw pixels,
     * not dp. With a 135 px icon (45 dp at density 3) the box is 435 by 330 px. getHitRect is in
     * the parent's coordinates, so it is shifted by the parent's on-screen position to match raw
     * event coordinates. v must be non-null and have a parent.
     */
    private boolean isPointInsideView(View v, int x, int y) {
        // Get parent container coordinates
        final View parent = (View) v.getParent();
        final int[] parentLocation = new int[2];

        final Rect hitRect = new Rect();
        v.getHitRect(hitRect);

        // Enlarge the hit box around the icon.
        hitRect.left -= 150;
        hitRect.right += 150;
        hitRect.top -= 150;
        hitRect.bottom = (int) (hitRect.bottom + 45.0f);

        // Get parent's absolute coordinates for the parent's hitRect
        parent.getLocationOnScreen(parentLocation);
        hitRect.offset(parentLocation[0], parentLocation[1]);

        return hitRect.contains(x, y);
    }

    /**
     * Rotate the given views.
     */
    private void setViewsRotation(final float rotation, View... views) {
        final int numberOfViews = views.length;
        for (int i = 0 ; i < numberOfViews ; i++) {
            // Null entries are skipped, since hintView and hintText stay null when no hint was
            // configured.
            if (views[i] != null) {
                views[i].setRotation(rotation);
            }
        }
    }

    /**
     * Listener capturing user touch events.
     */
    private void setupTouchListener(final GestureDetector detector) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Feed touch events to the detector.
                boolean handled = detector.onTouchEvent(event);

                // A fling that unlocked returns true from the detector and never reaches here. A
                // tap, a slow drag or a short fling is handled on release below.
                if (!handled) {
                    // If the touch gesture finished without swiping the bar
                    // away, animate it back to the locked position.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        // Released outside the handle: animate back to the locked position.
                        if (!isPointInsideView(hintView, (int) event.getRawX(), (int) event.getRawY())) {
                            swipeBackToLockedMode();
                        } else {
                            final int displayRotation = display.getRotation();
                            float swipeOffset = 0;

                            Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/onTouch/display rotation [displayRotation=" + displayRotation + "]");

                            switch (displayRotation) {
                                case Surface.ROTATION_0:
                                    swipeOffset = getScrollY();
                                    break;
                                case Surface.ROTATION_180:
                                    swipeOffset = getScrollY();
                                    break;
                                case Surface.ROTATION_90:
                                    swipeOffset = getScrollX();
                                    break;
                                case Surface.ROTATION_270:
                                    swipeOffset = getScrollX();
                                    break;
                                default:
                                    break;
                            }

                            // Scroll is negative for rotations 180 and 270, hence the absolute
                            // value. Example: on 1920 px, a release beyond 960 px finishes with
                            // velocity 0, so the duration comes from the remaining distance.
                            if (Math.abs(swipeOffset) > 0.5 * screenSize) {
                                // Dragged more than half the screen, finish the gesture
                                // instead of cancelling it and animating back to the initial position.
                                swipeAway(0);
                            } else {
                                // Release and animate bar back to the locked
                                // position.
                                swipeBackToLockedMode();
                            }
                        }
                    }
                }

                return handled;
            }
        });
    }

    /**
     * Animates the hint bar away and unlocks the activity underneath the
     * overlay.
     *
     * @param velocity requested swipe velocity to compute the animation duration. Provide 0 if unknown.
     */
    private void swipeAway(final float velocity) {
        // The touch listener is removed first, so no drag, fling or release can start a swipe-back
        // during the exit; nothing here installs it again. The target is one full screenSize, the
        // longer side, so the container leaves the screen in either orientation.
        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/swipeAwayAndUnlock");

        final int displayRotation = display.getRotation();
        ObjectAnimator animator = null;

        // Remove the touch listener now to stop interactions.
        setOnTouchListener(null);

        // Scroll the overlay one screen length out of view.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                animator = ObjectAnimator.ofInt(this, "scrollY", screenSize);
                animator.setDuration(computeAnimationDuration(getScrollY(), true, velocity));
                break;
            case Surface.ROTATION_90:
                animator = ObjectAnimator.ofInt(this, "scrollX", screenSize);
                animator.setDuration(computeAnimationDuration(getScrollX(), true, velocity));
                break;
            case Surface.ROTATION_180:
                animator = ObjectAnimator.ofInt(this, "scrollY", -screenSize);
                // The sign is flipped so the distance passed in is non-negative while the scroll
                // itself runs negative.
                animator.setDuration(computeAnimationDuration(-getScrollY(), true, velocity));
                break;
            case Surface.ROTATION_270:
                animator = ObjectAnimator.ofInt(this, "scrollX", -screenSize);
                animator.setDuration(computeAnimationDuration(-getScrollX(), true, velocity));
                break;
            default:
                break;
        }

        // This should never happen, but nothing can be done if it does
        if (animator == null) {
            return;
        }

        // When the animation ends, notify the listener that the overlay was swiped away.
        animator.addListener(createInteractionListener(listener, InteractionType.SWIPED_AWAY));

        // Start the animation.
        animator.start();
    }

    /**
     * Begins the fade-in animation for the hint (swipe to unlock) elements.
     */
    void show() {
        if (hintView != null && hintText != null) {
            // One animation instance drives both views; setFillAfter keeps them at the final alpha
            // once it ends.
            final AlphaAnimation firstFadeAnimation = new AlphaAnimation(0.f, 1.f);
            firstFadeAnimation.setDuration(1500);
            firstFadeAnimation.setFillAfter(true);
            hintView.startAnimation(firstFadeAnimation);
            hintText.startAnimation(firstFadeAnimation);
        }

        contentView.setDarkTextColor();
    }

    /**
     * Configure the animated text view prior to showing the overlay.
     */
    void configure(ConnectedScreenConfiguration configuration, String message, OverlayListener listener, Typeface typeface) {
        this.listener = listener;
        contentView.applyConfiguration(configuration, message, typeface);

        // The hint views and touch listener exist only when disconnect is enabled and both icon
        // and hint text are present. Otherwise the overlay cannot be swiped and hintView stays
        // null.
        if (configuration.isDisconnectEnabled() && configuration.getPhoneModeIcon() != null && configuration.getHintText() != null) {
            // Create a handle image for the user to swipe.
            final RelativeLayout.LayoutParams handleLayoutParams = new RelativeLayout.LayoutParams(
                    iconSize,
                    iconSize
            );

            // Add handleLayoutParams to center
            handleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            hintView = configuration.getPhoneModeIcon().apply(context.getApplicationContext(), container);
            hintView.setLayoutParams(handleLayoutParams);

            container.addView(hintView);

            // Create a handle text for the user to swipe.
            final RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    iconSize
            );

            // Add textLayoutParams to center
            textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            hintText = new TextView(context);
            hintText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            hintText.setGravity(Gravity.CENTER);
            hintText.setLayoutParams(textLayoutParams);
            hintText.setTextColor(Color.WHITE);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f);
            hintText.setTypeface(typeface);
            hintText.setText(configuration.getHintText());

            container.addView(hintText);

            setupTouchListener(new GestureDetector(context, gestureListener));
        }
    }

    /**
     * Begins the fade-out animation for the hint (swipe to unlock) elements.
     */
    void hide(boolean instant) {
        if (hintView != null && hintText != null) {
            final AlphaAnimation secondFadeAnimation = new AlphaAnimation(1.f, 0.f);
            // Zero duration together with fillAfter hides the views at once.
            secondFadeAnimation.setDuration(instant ? 0 : 1500);
            secondFadeAnimation.setFillAfter(true);
            hintView.startAnimation(secondFadeAnimation);
            hintText.startAnimation(secondFadeAnimation);
        }

        contentView.setLightTextColor();
    }

    void pause() {
        contentView.start();
    }

    void resume() {
        contentView.stop();
    }

    /**
     * Animate the hint bar back to the starting position.
     */
    void swipeBackToLockedMode() {
        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/swipeBackToLockedMode");

        // Cleared before the animation starts; the update listener cancels it as soon as onDown
        // sets this again.
        touchActive = false;

        final int displayRotation = display.getRotation();
        ObjectAnimator animator = null;

        // Animate the view back to scroll position (0,0).
        switch (displayRotation) {
            case Surface.ROTATION_0:
                animator = ObjectAnimator.ofInt(this, "scrollY", 0);
                animator.setDuration(computeAnimationDuration(getScrollY(), false, 0));
                animator.addUpdateListener(createAxisUpdateListener(AnimationAxis.Y));
                break;
            case Surface.ROTATION_90:
                animator = ObjectAnimator.ofInt(this, "scrollX", 0);
                animator.setDuration(computeAnimationDuration(getScrollX(), false, 0));
                animator.addUpdateListener(createAxisUpdateListener(AnimationAxis.X));
                break;
            case Surface.ROTATION_180:
                animator = ObjectAnimator.ofInt(this, "scrollY", 0);
                animator.setDuration(computeAnimationDuration(-getScrollY(), false, 0));
                animator.addUpdateListener(createAxisUpdateListener(AnimationAxis.Y));
                break;
            case Surface.ROTATION_270:
                animator = ObjectAnimator.ofInt(this, "scrollX", 0);
                animator.setDuration(computeAnimationDuration(-getScrollX(), false, 0));
                animator.addUpdateListener(createAxisUpdateListener(AnimationAxis.X));
                break;
            default:
                break;
        }


        // This should never happen, but nothing can be done if it does
        if (animator == null) {
            return;
        }

        animator.addListener(createInteractionListener(listener, InteractionType.SWIPED_BACK));
        animator.start();
    }

    /**
     * Changes the default disconnect message displayed to the driver.
     */
    void setMessage(String message) {
        contentView.setDetailText(message);
    }

    /**
     * Handle display rotation to keep fullscreen overlay views properly rendered.
     */
    void updateOrientation() {
        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/updateOrientation");

        updateViewsRotation(contentView, hintView, hintText);

        // Move the handle and text towards the screen edge matching the display rotation.

        final int displayRotation = display.getRotation();

        Logger.logInfo(LOG_CATEGORY, "SwipeableOverlay/display rotation [displayRotation=" + displayRotation + "]");

        float deltaXHandle = 0.f;
        float deltaYHandle = 0.f;

        float deltaXText = 0.f;
        float deltaYText = 0.f;

        //reposition the unlock icon according to the display rotation
        if (hintView != null) {
            // Both views start centered, so translation moves them from the center toward the
            // edge. Example: screenSize 1920, iconSize 135 puts the handle at 960 - 202.5 = 757.5
            // px and the text at 960 - 67.5 = 892.5 px, one icon height nearer the edge. Rotations
            // 180 and 270 negate these. The other axis is reset to 0 so no offset from an earlier
            // rotation remains.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    deltaYHandle = 0.5f * screenSize;
                    deltaYHandle -= 1.5f * iconSize;
                    hintView.setTranslationY(deltaYHandle);
                    hintView.setTranslationX(0);
                    break;
                case Surface.ROTATION_180:
                    deltaYHandle += -0.5f * screenSize;
                    deltaYHandle += 1.5f * iconSize;
                    hintView.setTranslationY(deltaYHandle);
                    hintView.setTranslationX(0);
                    break;
                case Surface.ROTATION_90:
                    deltaXHandle = 0.5f * screenSize;
                    deltaXHandle -= 1.5f * iconSize;
                    hintView.setTranslationX(deltaXHandle);
                    hintView.setTranslationY(0);
                    break;
                case Surface.ROTATION_270:
                    deltaXHandle += -0.5f * screenSize;
                    deltaXHandle += 1.5f * iconSize;
                    hintView.setTranslationX(deltaXHandle);
                    hintView.setTranslationY(0);
                    break;
                default:
                    break;
            }
        }

        //reposition the unlock text according to the display rotation
        if (hintText != null) {
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    deltaYText = 0.5f * screenSize;
                    deltaYText -= 0.5f * iconSize;
                    hintText.setTranslationY(deltaYText);
                    hintText.setTranslationX(0);
                    break;
                case Surface.ROTATION_180:
                    deltaYText += -0.5f * screenSize;
                    deltaYText += 0.5f * iconSize;
                    hintText.setTranslationY(deltaYText);
                    hintText.setTranslationX(0);
                    break;
                case Surface.ROTATION_90:
                    deltaXText = 0.5f * screenSize;
                    deltaXText -= 0.5f * iconSize;
                    hintText.setTranslationX(deltaXText);
                    hintText.setTranslationY(0);
                    break;
                case Surface.ROTATION_270:
                    deltaXText += -0.5f * screenSize;
                    deltaXText += 0.5f * iconSize;
                    hintText.setTranslationX(deltaXText);
                    hintText.setTranslationY(0);
                    break;
                default:
                    break;
            }
        }
    }
}
