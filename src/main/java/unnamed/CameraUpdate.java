package unnamed;

/**
 * A camera move for MapController2.moveCamera: 1 center, 2 zoom and center, 3 zoom by, 4 zoom
 * in, 5 zoom out, 6 zoom to (animated), 7 set zoom.
 */
public final class CameraUpdate {

    private final int updateType;
    private final GeoPoint2 center;
    private final Number zoom;

    public CameraUpdate(int updateType, GeoPoint2 center, Number zoom) {
        this.updateType = updateType;
        this.center = center;
        this.zoom = zoom;
    }

    public int getUpdateType() {
        return updateType;
    }

    public GeoPoint2 getCenter() {
        return center;
    }

    public Number getZoom() {
        return zoom;
    }
}
