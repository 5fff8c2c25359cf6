package unnamed;

/**
 * Tells a {@link MapController2.OnMapDragListener} on the map view's thread.
 */
public final class DragStartNotifier implements Runnable {

    private final MapController2.OnMapDragListener listener;

    public DragStartNotifier(MapController2.OnMapDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onMapDragStart();
    }
}
