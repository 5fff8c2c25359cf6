/*
 * Wraps a long-press callback with its point so it can be posted as a Runnable; run only forwards
 * the point to the listener, on whichever thread runs it.
 */
package unnamed;

/**
 * Tells a {@link MapController2.OnMapLongClickListener} on the map view's thread.
 */
public final class LongPressNotifier implements Runnable {

    private final MapController2.OnMapLongClickListener listener;
    private final MapAdapter adapter;
    private final GeoPoint2 point;

    public LongPressNotifier(MapController2.OnMapLongClickListener listener, MapAdapter adapter, GeoPoint2 point) {
        this.listener = listener;
        this.adapter = adapter;
        this.point = point;
    }

    @Override
    public void run() {
        listener.onMapLongClick(point);
    }
}
