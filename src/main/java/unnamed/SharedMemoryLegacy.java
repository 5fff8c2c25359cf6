/*
 * Keeps a frame buffer in a MemoryFile. init frees any earlier file and creates one of width ×
 * height × 4 bytes, getMemory copies the whole content into a new buffer, and handleTransaction
 * hands the client a duplicate of the file's descriptor. Every method is synchronized on the
 * instance, so a release cannot interleave with a copy or a reply. A failed creation leaves memory
 * null, which isInitialized reports and the other methods treat as having no memory.
 */
package unnamed;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Shared memory before Android 8.1 ({@link MemoryFile}; its descriptor is reached through the
 * platform's getFileDescriptor, which older Androids do not restrict).
 */
public class SharedMemoryLegacy extends SharedMemory {

    private MemoryFile memory;
    private int size;

    @Override
    public synchronized void init(int width, int height) {
        release();
        // Math.max keeps the size at least 1 byte for a zero area; 800 by 480 gives 1,536,000
        // bytes.
        size = Math.max(1, width * height * BYTES_PER_PIXEL);
        try {
            memory = new MemoryFile("frame", size);
        } catch (IOException e) {
            memory = null;
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        return memory != null;
    }

    @Override
    public synchronized ByteBuffer getMemory() {
        if (memory == null) {
            return null;
        }
        // Each call copies the whole file, so the returned buffer does not follow later writes by
        // the client.
        byte[] content = new byte[size];
        try {
            memory.readBytes(content, 0, 0, size);
        } catch (IOException e) {
            return null;
        }
        return ByteBuffer.wrap(content);
    }

    @Override
    public synchronized void handleTransaction(Parcel data, Parcel reply) {
        FileDescriptor descriptor = null;
        if (memory != null) {
            try {
                Method getFileDescriptor = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                descriptor = (FileDescriptor) getFileDescriptor.invoke(memory);
            } catch (ReflectiveOperationException e) {
                descriptor = null;
            }
        }
        ParcelFileDescriptor duplicate = null;
        if (descriptor != null) {
            try {
                duplicate = ParcelFileDescriptor.dup(descriptor);
            } catch (IOException e) {
                duplicate = null;
            }
        }
        // The leading int tells the reader whether a descriptor follows: 1 with the descriptor, or
        // 0 alone.
        if (duplicate != null) {
            reply.writeInt(1);
            duplicate.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
            reply.writeInt(0);
        }
    }

    @Override
    public synchronized void release() {
        if (memory != null) {
            memory.close();
            memory = null;
        }
    }
}
