package unnamed;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * Drives the frames of the session: asks the app in front for a frame of each window the head
 * unit wants frames for, hands a submitted frame (from the shared memory) to the stack, and asks
 * for the next one a frame interval later.
 */
public class ScreenUpdater {

    private final FrameRequestListener listener;
    private final Handler handler;
    private final ScreenUpdateConfig config;
    private final Set<Integer> activeWindows = new HashSet<>();
    private boolean running;

    private final Runnable requestFrames = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            for (Integer window : activeWindows()) {
                listener.onFrameRequest(window);
            }
        }
    };

    public ScreenUpdater(FrameRequestListener listener, Handler handler, ScreenUpdateConfig config) {
        this.listener = listener;
        this.handler = handler;
        this.config = config;
        activeWindows.add(0);
    }

    private synchronized Set<Integer> activeWindows() {
        return new HashSet<>(activeWindows);
    }

    public synchronized void start() {
        running = true;
        requestUpdate();
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(requestFrames);
    }

    /**
     * Asks for frames now.
     */
    public void requestUpdate() {
        handler.removeCallbacks(requestFrames);
        handler.post(requestFrames);
    }

    /**
     * The head unit wants frames of the window, or no more.
     */
    public synchronized void setFrameState(int windowId, boolean wanted) {
        if (wanted) {
            activeWindows.add(windowId);
            requestUpdate();
        } else {
            activeWindows.remove(windowId);
        }
    }

    /**
     * A frame of the window was drawn into the shared memory: its first size bytes, compressed
     * with the given type. The stack is handed the frame and its size.
     */
    public void submitSharedMemoryFrame(int windowId, int size, ByteBuffer memory, int type) {
        if (memory == null || !running) {
            return;
        }
        ByteBuffer frame = memory.duplicate();
        frame.rewind();
        byte[] data = new byte[Math.min(size, frame.remaining())];
        frame.get(data);
        listener.onFrameData(windowId, data, data.length);
        handler.removeCallbacks(requestFrames);
        handler.postDelayed(requestFrames, config.getFrameIntervalMillis());
    }
}
