package unnamed;

import android.os.Parcel;

import java.nio.ByteBuffer;

/**
 * The memory that a client app draws its frames into for the service (a frame of the head unit's
 * screen, 4 bytes a pixel). The client asks for it with binder transaction 4097.
 */
public abstract class SharedMemory {

    /** Bytes a pixel. */
    protected static final int BYTES_PER_PIXEL = 4;

    /** Creates the memory for a screen of the given size. */
    public abstract void init(int width, int height);

    public abstract boolean isInitialized();

    /** @return the memory's content. */
    public abstract ByteBuffer getMemory();

    /** Answers transaction 4097: writes the memory's descriptor to the reply. */
    public abstract void handleTransaction(Parcel data, Parcel reply);

    public abstract void release();
}
