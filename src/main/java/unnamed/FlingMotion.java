package unnamed;

import android.util.Property;
import android.view.View;

/**
 * A fling that slows down by friction and stops at the maximum value.
 */
public class FlingMotion extends PhysicsAnimation<FlingMotion> {

    private static final float FRICTION = 4.2f;

    public FlingMotion(View view, Property<View, Float> property) {
        super(view, property);
    }

    @Override
    protected boolean step(float seconds) {
        value += velocity * seconds;
        velocity *= (float) Math.exp(-FRICTION * seconds);
        if (value >= maxValue) {
            value = maxValue;
            return true;
        }
        // the motion ends once a frame would move less than the smallest visible change
        return Math.abs(velocity) * 0.016f < minimumVisibleChange;
    }
}
