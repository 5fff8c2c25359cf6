/*
 * Static factories that fill a CameraUpdate with a type code and only the argument that type uses.
 */
package unnamed;

/**
 * Makes {@link CameraUpdate}s.
 */
public final class CameraUpdates {

    private CameraUpdates() {
    }

    public static CameraUpdate newLatLng(GeoPoint2 center) {
        // A type 1 update carries only a center, so its zoom is 0.
        return new CameraUpdate(1, center, 0);
    }

    public static CameraUpdate zoomBy(float delta) {
        // The float is boxed into the Number field, and no center is set.
        return new CameraUpdate(3, null, delta);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(6, null, zoom);
    }

    public static CameraUpdate zoomSet(float zoom) {
        return new CameraUpdate(7, null, zoom);
    }
}
