/*
 * Builds an osmdroid Polygon from the options: it converts the points, sets the outline colour and
 * width, the fill colour, geodesic drawing and visibility. The result is exposed as the overlay
 * field for adding to or removing from a map.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon as an osmdroid overlay.
 */
public final class PolygonImpl implements PolygonHandle {

    public final Polygon overlay;

    public PolygonImpl(MapView mapView, PolygonOptions options) {
        overlay = new Polygon(mapView);
        // A new list of GeoPoints holding only latitude and longitude, so later changes to the
        // option points don't reach the overlay.
        List<GeoPoint> points = new ArrayList<>();
        for (GeoPoint2 point : options.points) {
            points.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
        }
        overlay.setPoints(points);
        overlay.getOutlinePaint().setColor(options.strokeColor);
        overlay.getOutlinePaint().setStrokeWidth(options.strokeWidth);
        overlay.getFillPaint().setColor(options.fillColor);
        overlay.setGeodesic(options.geodesic);
        overlay.setVisible(options.visible);
    }
}
