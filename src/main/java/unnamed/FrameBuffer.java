package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One buffer of the capture double buffer: the bitmap of a screen and the canvas drawing into it.
 */
class FrameBuffer {

    private final int screenId;
    private final Bitmap bitmap;
    private final Canvas canvas;

    FrameBuffer(int screenId, Bitmap bitmap) {
        this.screenId = screenId;
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
    }

    Canvas getCanvas() {
        return canvas;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    int getScreenId() {
        return screenId;
    }

    /** An activity drawn at width x height fills the bitmap. */
    void setupForActivity(int width, int height, int densityDpi) {
        canvas.setDensity(densityDpi);
        canvas.setMatrix(null);
        canvas.scale(bitmap.getWidth() / (float) width, bitmap.getHeight() / (float) height);
    }

    /** The virtual display's frames are drawn one to one. */
    void setupForPresentation(int densityDpi) {
        canvas.setDensity(densityDpi);
        canvas.setMatrix(null);
    }

    void release() {
        bitmap.recycle();
    }
}
