package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Passes received buffers or failures through a BlockingQueue to the thread that takes them.
 */
public class BufferQueue implements ResponseCallback<ByteBuffer> {
    /** The queue that is used to pass buffers and failures around. Has a capacity of one element. */
    private BlockingQueue<Object> queue = new LinkedBlockingQueue<>(1);

    /** Retrieves and removes one element of the queue, waiting until one is available.
     * @return the buffer or {@link AppException} taken from {@link #queue}, or a
     * {@link ProtocolFailureException} if the wait was interrupted by another thread.
     */
    public Object take() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // Restores the interrupt flag and returns the failure instead of throwing, so callers
            // must check the type of the result.
            return new ProtocolFailureException(e);
        }
    }

    @Override
    public void onResponse(ByteBuffer buffer) {
        // add throws IllegalStateException while the single slot is full, so a second onResponse before
        // take fails.
        queue.add(buffer);
    }

    @Override
    public void onError(AppException exception) {
        queue.add(exception);
    }
}
