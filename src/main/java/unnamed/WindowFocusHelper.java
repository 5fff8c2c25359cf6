package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Asks a window to leave or enter touch mode; the window confirms it later.
 */
public final class WindowFocusHelper {

    private WindowFocusHelper() {
    }

    public static void requestFocusMode(Window window) {
        View decor = window.getDecorView();
        View focused = decor.findFocus();
        (focused != null ? focused : decor).requestFocusFromTouch();
    }

    public static void requestTouchMode(Window window) {
        View focused = window.getDecorView().findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
