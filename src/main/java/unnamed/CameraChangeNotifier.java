/*
 * Wraps one camera-change notification as a Runnable so it can be posted to another thread. The
 * listener and position are fixed at construction, and each run passes that same position to the
 * listener.
 */
package unnamed;

/**
 * Tells a {@link MapController2.OnCameraChangeListener} on the map view's thread.
 */
public final class CameraChangeNotifier implements Runnable {

    private final MapController2.OnCameraChangeListener listener;
    private final MapAdapter adapter;
    private final CameraPosition position;

    public CameraChangeNotifier(MapController2.OnCameraChangeListener listener, MapAdapter adapter, CameraPosition position) {
        this.listener = listener;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        listener.onCameraChange(position);
    }
}
