package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The windows of the head unit's screens (window 0 is the main screen, further windows are the
 * cluster's, reported by the head unit with their bounds). A request for a window is served with
 * the main screen once the head unit is connected; a window the head unit removes is released.
 */
public class ClusterWindowManager {

    /**
     * Told which region of the head unit a window takes, and when it is gone.
     */
    public interface Listener {
        void onRegionChanged(int windowId, Rect region);

        void onRegionRemoved(int windowId);
    }

    private final ClusterWindowAdapter adapter;
    private final Map<Integer, Rect> windows = new HashMap<>();
    private final List<RectRegion> pending = new ArrayList<>();
    private final Map<Integer, RectRegion> holders = new HashMap<>();
    private final Map<Integer, List<RectRegion>> earlierHolders = new HashMap<>();
    private boolean connected;

    public ClusterWindowManager(ClusterWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void onConnected() {
        connected = true;
        windows.put(0, new Rect());
        List<RectRegion> waiting = new ArrayList<>(pending);
        pending.clear();
        for (RectRegion region : waiting) {
            give(0, region);
        }
    }

    public void onDisconnected() {
        connected = false;
        for (RectRegion region : holders.values()) {
            adapter.releaseRect(region);
        }
        holders.clear();
        for (List<RectRegion> earlier : earlierHolders.values()) {
            for (RectRegion region : earlier) {
                adapter.releaseRect(region);
            }
        }
        earlierHolders.clear();
        windows.clear();
        pending.clear();
    }

    /**
     * Asks for the main window; the region is told when it is available.
     */
    public void requestWindow(RectRegion region) {
        if (connected) {
            give(0, region);
        } else {
            pending.add(region);
        }
    }

    private void give(int windowId, RectRegion region) {
        RectRegion previous = holders.put(windowId, region);
        if (previous != null && previous != region) {
            List<RectRegion> earlier = earlierHolders.get(windowId);
            if (earlier == null) {
                earlier = new ArrayList<>();
                earlierHolders.put(windowId, earlier);
            }
            earlier.add(previous);
        }
        Rect bounds = windows.get(windowId);
        adapter.requestRect(windowId, bounds == null ? new Rect() : new Rect(bounds), region);
    }

    /**
     * The head unit changed or removed a window.
     */
    public void updateWindow(int windowId, ItemUpdate update) {
        RectRegion holder = holders.get(windowId);
        if (update.isRemoved()) {
            windows.remove(windowId);
            List<RectRegion> earlier = earlierHolders.remove(windowId);
            if (earlier != null) {
                for (RectRegion region : earlier) {
                    adapter.releaseRect(region);
                }
            }
            if (holder != null) {
                holders.remove(windowId);
                adapter.releaseRect(holder);
            }
        } else {
            windows.put(windowId, update.getBounds());
        }
    }
}
