package unnamed;

/**
 * How the head unit wants an app started.
 */
public abstract class LaunchOptions {

    /**
     * The kind of start.
     */
    public enum Type {
        None,
        ActivityOptions,
        Animation
    }

    public abstract Type getType();
}
