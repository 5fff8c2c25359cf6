package unnamed;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the windows the cluster window manager gives out to the stack (through the listener) and
 * tells each requester its window.
 */
public class ClusterWindowAdapter implements RectCallback {

    private final ClusterWindowManager.Listener listener;
    private final Map<RectRegion, Integer> windows = new HashMap<>();

    public ClusterWindowAdapter(ClusterWindowManager.Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void requestRect(int windowId, Rect rect, RectRegion region) {
        windows.put(region, windowId);
        listener.onRegionChanged(windowId, rect);
        region.onWindowAvailable(windowId);
    }

    @Override
    public synchronized void releaseRect(RectRegion region) {
        Integer windowId = windows.remove(region);
        if (windowId != null) {
            listener.onRegionRemoved(windowId);
        }
    }
}
