package unnamed;

import android.graphics.Rect;

/**
 * A change of a cluster window that the head unit reports: its new bounds, or that it is gone.
 */
public class ItemUpdate {

    private final Rect bounds;
    private final boolean removed;

    public ItemUpdate(Rect bounds, boolean removed) {
        this.bounds = bounds;
        this.removed = removed;
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public String toString() {
        return "ItemUpdate{" + (removed ? "removed" : String.valueOf(bounds)) + "}";
    }
}
