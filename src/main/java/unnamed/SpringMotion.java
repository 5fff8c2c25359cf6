/*
 * Moves a view property toward a spring's final position. Each step integrates the spring's
 * acceleration in sub-steps of at most 4 ms, velocity before position, and ends the motion once it
 * is both close and slow. A default SpringSettings for the given position is used until setSpring
 * replaces it.
 */
package unnamed;

import android.util.Property;
import android.view.View;

/**
 * A motion that a spring pulls to its final position.
 */
public class SpringMotion extends PhysicsAnimation<SpringMotion> {

    private SpringSettings spring;

    public SpringMotion(View view, Property<View, Float> property, float finalPosition) {
        super(view, property);
        spring = new SpringSettings(finalPosition);
    }

    public SpringMotion setSpring(SpringSettings spring) {
        this.spring = spring;
        return this;
    }

    public SpringSettings getSpring() {
        return spring;
    }

    @Override
    protected boolean step(float seconds) {
        // small steps keep the stiff spring stable
        for (float left = seconds; left > 0; left -= 0.004f) {
            // A step of 0.01 s runs sub-steps of 4, 4 and 2 ms.
            float dt = Math.min(left, 0.004f);
            velocity += spring.acceleration(value, velocity) * dt;
            value += velocity * dt;
        }
        if (Math.abs(value - spring.getFinalPosition()) < minimumVisibleChange && Math.abs(velocity) < 1f) {
            value = spring.getFinalPosition();
            velocity = 0;
            return true;
        }
        return false;
    }
}
