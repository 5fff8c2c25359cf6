package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

/**
 * Captures the app's activity into the capture double buffer. secondFlag switches capturing on
 * and off (MySpinLauncherSDK.enableCapturing/disableCapturing).
 */
public class ActivityCaptureHelper {

    static boolean firstFlag;
    static boolean secondFlag = true;

    private final ScreenCaptureCallbacks callbacks;
    private int width;
    private int height;
    private float scale;
    private Bitmap.Config config;
    private int densityDpi;
    private boolean running;
    private boolean paused;

    public ActivityCaptureHelper(ScreenCaptureCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    void configure(int width, int height, float scale, Bitmap.Config config, int densityDpi) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.config = config;
        this.densityDpi = densityDpi;
    }

    void start() {
        running = true;
        paused = false;
    }

    void stop() {
        running = false;
    }

    void pause() {
        paused = true;
    }

    void release() {
        running = false;
    }

    /**
     * Lays the captured activity's window out at the frame's size times the scale, the size that
     * the frames enlarge to the car's screen.
     */
    public void fit(Window window) {
        window.setLayout((int) (width * scale), (int) (height * scale));
        DisplayScale.setCarWindow((int) (width * scale), (int) (height * scale));
    }

    /**
     * Draws the activity's view into the back buffer and swaps it to the front, while capturing
     * runs and is switched on.
     */
    public void capture(View view) {
        if (!running || paused || !secondFlag || view == null) {
            return;
        }
        Canvas canvas = callbacks.getBackCanvas();
        canvas.drawColor(0xFF000000);
        view.draw(canvas);
        callbacks.swapBuffers();
    }
}
