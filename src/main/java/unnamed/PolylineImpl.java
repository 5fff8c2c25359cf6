/*
 * Builds an osmdroid Polyline from the options' points, colour and width, exposed as the overlay
 * field.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline as an osmdroid overlay.
 */
public final class PolylineImpl implements PolylineHandle {

    public final Polyline overlay;

    public PolylineImpl(MapView mapView, PolylineOptions options) {
        overlay = new Polyline(mapView);
        // Only latitude and longitude are copied into a new list, one GeoPoint per option point.
        List<GeoPoint> points = new ArrayList<>();
        for (GeoPoint2 point : options.getPoints()) {
            points.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
        }
        overlay.setPoints(points);
        overlay.getOutlinePaint().setColor(options.getColor());
        overlay.getOutlinePaint().setStrokeWidth(options.getWidth());
    }
}
