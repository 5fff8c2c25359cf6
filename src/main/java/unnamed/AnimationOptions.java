/*
 * Launch options that carry an enter and an exit animation as plain ints. getType reports
 * Animation, so a caller can branch on the type before reading the two values.
 */
package unnamed;

/**
 * Start an app with given enter and exit animations.
 */
public class AnimationOptions extends LaunchOptions {

    private final int enterAnimation;
    private final int exitAnimation;

    public AnimationOptions(int enterAnimation, int exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
    }

    @Override
    public Type getType() {
        return Type.Animation;
    }

    public int getEnterAnimation() {
        return enterAnimation;
    }

    public int getExitAnimation() {
        return exitAnimation;
    }
}
