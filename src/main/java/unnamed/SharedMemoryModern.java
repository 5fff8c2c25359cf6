/*
 * Keeps a frame buffer in an android.os.SharedMemory region that this side maps read-only. init
 * frees any earlier region and creates one of width × height × 4 bytes, at least 1. getMemory
 * hands out a view of that mapping, and handleTransaction writes the region after a flag of 1, or
 * only 0 when there is none.
 */
package unnamed;

import android.os.Parcel;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

/**
 * Shared memory of Android 8.1 and later ({@link android.os.SharedMemory}).
 */
public class SharedMemoryModern extends SharedMemory {

    private android.os.SharedMemory memory;
    private ByteBuffer mapping;

    @Override
    public synchronized void init(int width, int height) {
        release();
        try {
            memory = android.os.SharedMemory.create("frame", Math.max(1, width * height * BYTES_PER_PIXEL));
            mapping = memory.mapReadOnly();
        } catch (ErrnoException e) {
            memory = null;
            mapping = null;
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        return mapping != null;
    }

    @Override
    public synchronized ByteBuffer getMemory() {
        // A duplicate shares the bytes but has its own position and limit, so a caller's reads
        // leave the mapping's own unchanged.
        return mapping == null ? null : mapping.duplicate();
    }

    @Override
    public synchronized void handleTransaction(Parcel data, Parcel reply) {
        if (memory != null) {
            reply.writeInt(1);
            memory.writeToParcel(reply, 0);
        } else {
            reply.writeInt(0);
        }
    }

    @Override
    public synchronized void release() {
        if (mapping != null) {
            android.os.SharedMemory.unmap(mapping);
            mapping = null;
        }
        if (memory != null) {
            memory.close();
            memory = null;
        }
    }
}
