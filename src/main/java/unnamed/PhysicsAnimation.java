/*
 * Drives one float property of a view frame by frame with a TimeAnimator until the model comes to
 * rest. On each frame, the subclass's step advances value and velocity by the elapsed seconds. The
 * new value is then written to the property and every update listener is told. When step reports
 * rest, the run ends and the end listeners hear canceled as false. The chained setters configure
 * the start value, velocity, limits and listeners before start. The start value is read from the
 * property unless one was set.
 */
package unnamed;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a view property frame by frame by a physical model (a fling or a spring) until it comes
 * to rest.
 */
public abstract class PhysicsAnimation<T extends PhysicsAnimation<T>> {

    /**
     * Exposes the view's integer scroll offset as a float. Setting it rounds to the nearest pixel,
     * so 12.6 scrolls to 13.
     */
    public static final Property<View, Float> SCROLL_Y = new Property<View, Float>(Float.class, "scrollY") {
        @Override
        public Float get(View view) {
            return (float) view.getScrollY();
        }

        @Override
        public void set(View view, Float value) {
            view.setScrollY(Math.round(value));
        }
    };

    public interface OnEndListener {
        void onEnd(PhysicsAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnUpdateListener {
        void onUpdate(PhysicsAnimation animation, float value, float velocity);
    }

    private final View view;
    private final Property<View, Float> property;
    private final List<OnEndListener> endListeners = new ArrayList<>();
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();
    /**
     * Null while idle. start sets it and end clears it, so cancel is a no-op once a run has ended.
     */
    private TimeAnimator animator;
    /**
     * Never cleared. After one setStartValue call, each later start continues from the current
     * value field rather than reading the property.
     */
    private boolean startValueSet;

    protected float value;
    protected float velocity;
    protected float maxValue = Float.MAX_VALUE;
    protected float minimumVisibleChange = 1f;

    protected PhysicsAnimation(View view, Property<View, Float> property) {
        this.view = view;
        this.property = property;
    }

    /**
     * The cast holds when T is the concrete subclass, which lets every setter return that subclass
     * for chaining.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setStartValue(float startValue) {
        value = startValue;
        startValueSet = true;
        return self();
    }

    public T setStartVelocity(float startVelocity) {
        velocity = startVelocity;
        return self();
    }

    public T setMaxValue(float max) {
        maxValue = max;
        return self();
    }

    public T setMinimumVisibleChange(float change) {
        minimumVisibleChange = change;
        return self();
    }

    public T addEndListener(OnEndListener listener) {
        endListeners.add(listener);
        return self();
    }

    public T addUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
        return self();
    }

    public void start() {
        // Ends any running animator with canceled as true first, so two animators never drive the
        // same property at once.
        cancel();
        if (!startValueSet) {
            value = property.get(view);
        }
        animator = new TimeAnimator();
        animator.setTimeListener((animation, totalTime, deltaTime) -> {
            // TimeAnimator reports milliseconds; 16 ms becomes 0.016 seconds.
            boolean atRest = step(deltaTime / 1000f);
            property.set(view, value);
            // Iterates a copy, so a listener may add listeners during the callback without
            // breaking the loop.
            for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
                listener.onUpdate(this, value, velocity);
            }
            // A listener may have called start or cancel during this frame, which replaces or
            // clears the animator. This check keeps a stale animator's final frame from ending the
            // new run.
            if (atRest && animator == animation) {
                end(false);
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            end(true);
        }
    }

    private void end(boolean canceled) {
        animator.end();
        animator = null;
        for (OnEndListener listener : endListeners) {
            listener.onEnd(this, canceled, value, velocity);
        }
    }

    /**
     * Advances the model by the given seconds.
     *
     * @return whether the value has come to rest
     */
    protected abstract boolean step(float seconds);
}
