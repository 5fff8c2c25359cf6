/*
 * Holds an immutable latitude and longitude in degrees, given directly or taken from a Location,
 * and compares them by value.
 */
package unnamed;

import android.location.Location;

/**
 * A position on the map in degrees.
 */
public class GeoPoint2 {

    private final double latitude;
    private final double longitude;

    public GeoPoint2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Only latitude and longitude are taken; the Location's altitude, accuracy and time are
     * dropped.
     */
    public GeoPoint2(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches
        // Double.hashCode, so equal points hash alike.
        return other instanceof GeoPoint2 && Double.compare(latitude, ((GeoPoint2) other).latitude) == 0
                && Double.compare(longitude, ((GeoPoint2) other).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
