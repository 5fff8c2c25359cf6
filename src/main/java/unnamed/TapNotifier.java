/*
 * Carries one tapped point to a map-click listener: whoever posts it to the map view's thread
 * decides when it runs, and run only passes the point along unchanged.
 */
package unnamed;

/**
 * Tells a {@link MapController2.OnMapClickListener} on the map view's thread.
 */
public final class TapNotifier implements Runnable {

    private final MapController2.OnMapClickListener listener;
    private final MapAdapter adapter;
    private final GeoPoint2 point;

    public TapNotifier(MapController2.OnMapClickListener listener, MapAdapter adapter, GeoPoint2 point) {
        this.listener = listener;
        this.adapter = adapter;
        this.point = point;
    }

    @Override
    public void run() {
        listener.onMapClick(point);
    }
}
