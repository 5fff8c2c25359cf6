package unnamed;

/**
 * The screen updater asks the app in front for a frame, and hands on the frame data.
 */
public interface FrameRequestListener {
    void onFrameRequest(int requestedId);

    /** @param encoding the frame's compression type, which the stack sends with the bitmap */
    void onFrameData(int id, byte[] buffer, int encoding);
}
