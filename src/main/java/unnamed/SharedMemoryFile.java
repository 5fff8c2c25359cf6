package unnamed;

import java.nio.ByteBuffer;

/**
 * The client's mapping of the service's frame memory; the compressor writes frames into it.
 */
public class SharedMemoryFile {

    private final android.os.SharedMemory memory;
    private ByteBuffer mapping;

    public SharedMemoryFile(android.os.SharedMemory memory, ByteBuffer mapping) {
        this.memory = memory;
        this.mapping = mapping;
    }

    /** Writes the bytes at the start of the memory. */
    public void write(byte[] data, int length) {
        ByteBuffer target = mapping.duplicate();
        target.clear();
        target.put(data, 0, length);
    }

    public void close() {
        if (mapping != null) {
            android.os.SharedMemory.unmap(mapping);
            mapping = null;
        }
        memory.close();
    }
}
