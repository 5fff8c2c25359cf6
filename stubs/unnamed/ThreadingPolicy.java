package unnamed;

/**
 * Stand-in for the threading policy that {@link NonBlockingNoOpPolicy} implements.
 */
public interface ThreadingPolicy {
    void reset();

    ThreadingMode getMode();
}
