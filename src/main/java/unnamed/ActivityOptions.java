/*
 * Launch options that carry a target display id and bounds, reporting their kind as
 * Type.ActivityOptions so callers can tell them apart from other LaunchOptions.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Start an app on a given display, in given bounds.
 */
public class ActivityOptions extends LaunchOptions {

    private final int displayId;
    private final Rect bounds;

    public ActivityOptions(int displayId, Rect bounds) {
        this.displayId = displayId;
        this.bounds = bounds;
    }

    @Override
    public Type getType() {
        return Type.ActivityOptions;
    }

    public int getDisplayId() {
        return displayId;
    }

    public Rect getBounds() {
        return bounds;
    }
}
