/*
 * Chained builder for polyline settings. Colour defaults to black and width to 10.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The points, colour and width of a polyline.
 */
public final class PolylineOptions {

    private final List<GeoPoint2> points = new ArrayList<>();
    private int color = Color.BLACK;
    private float width = 10f;

    public PolylineOptions addAll(List<? extends GeoPoint2> points) {
        // Appends to the points already added, so repeated calls accumulate in order.
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public List<GeoPoint2> getPoints() {
        // Returns the live list, not a copy.
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
