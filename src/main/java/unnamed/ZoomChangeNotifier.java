/*
 * A Runnable that captures a zoom value when built and passes it to the listener when run, so the
 * call can be posted to another thread.
 */
package unnamed;

/**
 * Tells a {@link MapController2.OnZoomChangeListener} on the map view's thread.
 */
public final class ZoomChangeNotifier implements Runnable {

    private final MapController2.OnZoomChangeListener listener;
    private final MapAdapter adapter;
    private final float zoom;

    public ZoomChangeNotifier(MapController2.OnZoomChangeListener listener, MapAdapter adapter, float zoom) {
        this.listener = listener;
        this.adapter = adapter;
        this.zoom = zoom;
    }

    @Override
    public void run() {
        listener.onZoomLevelChange(zoom);
    }
}
