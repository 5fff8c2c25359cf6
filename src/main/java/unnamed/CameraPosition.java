/*
 * Holds a camera's target point, zoom, tilt and bearing as an immutable value. All four are set
 * once in the constructor and only read through getters. No check is made on the target, so it is
 * returned as given, null included.
 */
package unnamed;

/**
 * Where the map looks: its center, zoom, tilt and bearing.
 */
public final class CameraPosition {

    private final GeoPoint2 target;
    private final float zoom;
    private final float tilt;
    private final float bearing;

    public CameraPosition(GeoPoint2 target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public GeoPoint2 getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public float getTilt() {
        return tilt;
    }

    public float getBearing() {
        return bearing;
    }
}
