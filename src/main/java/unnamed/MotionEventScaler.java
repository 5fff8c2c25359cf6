package unnamed;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Maps a touch of the head unit onto a view drawn scaled by the UI scaling factor.
 */
public final class MotionEventScaler {

    private MotionEventScaler() {
    }

    /**
     * @return a copy of the event with all its pointers' coordinates divided by the factor
     */
    public static MotionEvent scale(MotionEvent event, float factor) {
        MotionEvent scaled = MotionEvent.obtain(event);
        if (factor != 0f) {
            Matrix matrix = new Matrix();
            matrix.setScale(1f / factor, 1f / factor);
            scaled.transform(matrix);
        }
        return scaled;
    }
}
