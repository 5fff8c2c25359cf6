package unnamed;

import android.graphics.Point;
import android.view.Display;

/**
 * Sizes of the phone's displays.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** @return the display's real size, or the given size when there is no display. */
    public static Point getScreenSize(Display display, int defaultWidth, int defaultHeight) {
        final Point size = new Point(defaultWidth, defaultHeight);
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }
}
