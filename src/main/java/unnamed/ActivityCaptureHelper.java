package unnamed;

import android.graphics.Bitmap;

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
}
