package unnamed;

/**
 * The spring that pulls a {@link SpringMotion} to its final position.
 */
public class SpringSettings {

    private final float finalPosition;
    private float dampingRatio = 0.5f;
    private float stiffness = 1500f;

    public SpringSettings(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public float getFinalPosition() {
        return finalPosition;
    }

    public SpringSettings setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    public SpringSettings setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    /** Acceleration at the given position and velocity. */
    float acceleration(float position, float velocity) {
        return -stiffness * (position - finalPosition) - 2 * dampingRatio * (float) Math.sqrt(stiffness) * velocity;
    }
}
