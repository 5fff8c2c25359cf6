package unnamed;

import android.graphics.Canvas;

/**
 * The double buffer that the capture helpers draw into: draw on the back canvas, then swap.
 */
public interface ScreenCaptureCallbacks {

    Canvas getBackCanvas();

    void swapBuffers();
}
