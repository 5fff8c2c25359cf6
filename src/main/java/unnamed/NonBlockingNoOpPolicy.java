package unnamed;

/**
 * No-Op version of the {@link ThreadingPolicy}.
 * The {@link #reset()} does nothing and the {@link #getMode()} returns always NON_BLOCKING
 */
public final class NonBlockingNoOpPolicy implements ThreadingPolicy {
    private static final ThreadingMode mode = ThreadingMode.NON_BLOCKING;
    public static final NonBlockingNoOpPolicy INSTANCE = new NonBlockingNoOpPolicy();

    private NonBlockingNoOpPolicy() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ThreadingMode getMode() {
        return mode;
    }
}
