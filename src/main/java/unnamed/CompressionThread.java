package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * A worker thread with a looper: work is posted to it as Runnables or as messages for its
 * callback (a frame request is a message whose {@code what} is the screen id).
 */
public class CompressionThread {

    private final String name;
    private final Handler.Callback callback;
    private int priority = Process.THREAD_PRIORITY_DEFAULT;
    private HandlerThread thread;
    private Handler handler;

    CompressionThread(String name, Handler.Callback callback) {
        this.name = name;
        this.callback = callback;
    }

    /** Takes effect on {@link #start()}. */
    public void setThreadPriority(int priority) {
        this.priority = priority;
    }

    public synchronized void start() {
        thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public synchronized Handler getHandler() {
        return handler;
    }

    public synchronized boolean post(Runnable runnable) {
        return handler != null && handler.post(runnable);
    }

    public synchronized void requestFrame(int screenId) {
        if (handler != null) {
            handler.obtainMessage(screenId).sendToTarget();
        }
    }

    /** Stops the looper once the current message is done; pending messages are dropped. */
    public synchronized void quit() {
        if (thread != null) {
            thread.quit();
        }
    }

    /** Quits and interrupts the thread, so that a message waiting for a frame is woken. */
    public synchronized void shutdown() {
        if (thread != null) {
            thread.quit();
            thread.interrupt();
            thread = null;
            handler = null;
        }
    }
}
