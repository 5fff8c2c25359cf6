package unnamed;

/**
 * The name the map screens use for a {@link GeoPoint2}.
 */
public class LatLng2 extends GeoPoint2 {

    public LatLng2(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
