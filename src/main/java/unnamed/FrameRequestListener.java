package unnamed;

/**
 * The screen updater asks the app in front for a frame, and hands on the frame data.
 */
public interface FrameRequestListener {
    void onFrameRequest(int requestedId);

    void onFrameData(int id, byte[] buffer, int bufferSize);
}
