package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for jackson-core's package-private ThreadLocalBufferManager, under the names that
 * {@link BufferRecyclerPool} calls: it keeps the soft references that it hands out, and drops
 * those that the garbage collector has cleared.
 */
final class Tracker {
    private final Map<SoftReference<BufferRecycler>, Boolean> trackedRecyclers = new ConcurrentHashMap<>();
    private final ReferenceQueue<BufferRecycler> refQueue = new ReferenceQueue<>();

    static Tracker create() {
        return new Tracker();
    }

    SoftReference<BufferRecycler> wrap(BufferRecycler recycler) {
        SoftReference<BufferRecycler> ref = new SoftReference<>(recycler, refQueue);
        trackedRecyclers.put(ref, Boolean.TRUE);
        Reference<? extends BufferRecycler> cleared;
        while ((cleared = refQueue.poll()) != null) {
            trackedRecyclers.remove(cleared);
        }
        return ref;
    }
}
