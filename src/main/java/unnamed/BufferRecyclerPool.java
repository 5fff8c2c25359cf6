package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.lang.ref.SoftReference;

/**
 * Helper for per-thread reuse of {@link BufferRecycler} instances.
 */
public class BufferRecyclerPool
{
    private final static Tracker reusableBufferTracker;
    static {
        // Read once at class load; tracking is on only when the property is exactly "true".
        reusableBufferTracker = "true".equals(System.getProperty("com.fasterxml.jackson.core.util.BufferRecyclers.trackReusableBuffers"))
                ? Tracker.create() : null;
    }

    /*
    /**********************************************************
    /* Thread-local recycling mechanism
    /**********************************************************
     */

    /**
     * ThreadLocal reference for per-thread recycler instance.
     */
    final protected static ThreadLocal<SoftReference<BufferRecycler>> threadLocalRecycler =
            new ThreadLocal<SoftReference<BufferRecycler>>();

    /**
     * Returns the thread-local recycler instance, creating it if needed.
     *
     * @return Thread-local recycler instance
     */
    public static BufferRecycler getThreadRecycler() {
        // Each thread has its own recycler, so instances are never shared between threads.
        SoftReference<BufferRecycler> ref = threadLocalRecycler.get();
        BufferRecycler br = (ref == null) ? null : ref.get();

        // The soft reference may be cleared under memory pressure; a fresh recycler then replaces
        // it.
        if (br == null) {
            br = new BufferRecycler();
            if (reusableBufferTracker != null) {
                // With tracking on, the tracker supplies the reference instead of a plain
                // SoftReference.
                threadLocalRecycler.set(reusableBufferTracker.wrap(br));
            } else {
                threadLocalRecycler.set(new SoftReference<BufferRecycler>(br));
            }
        }
        return br;
    }

}
