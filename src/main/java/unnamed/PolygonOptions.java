/*
 * Collects polygon settings through chained setters, each of which returns the same instance; the
 * fields are also public for direct access. Defaults are a black stroke of width 10, visible, fill
 * colour 0, z-index 0 and not geodesic.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

public final class PolygonOptions {
    /**
     * Each instance gets its own random UUID string as its id.
     */
    public final String id = UUID.randomUUID().toString();
    /**
     * getPoints returns this list itself, so changes made through it alter these options.
     */
    public final List<LatLng2> points = new ArrayList<>();
    public int strokeColor = Color.BLACK;
    public int fillColor;
    public float zIndex;
    public float strokeWidth = 10f;
    public boolean geodesic;
    public boolean visible = true;

    public final PolygonOptions add(LatLng2 point) {
        points.add(point);
        return this;
    }

    /**
     * Appends the given points in order, after any points already added.
     */
    public final PolygonOptions add(LatLng2... points) {
        CollectionsKt.addAll(this.points, points);
        return this;
    }

    public final PolygonOptions addAll(Iterable<LatLng2> points) {
        CollectionsKt.addAll(this.points, points);
        return this;
    }

    public final PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public final PolygonOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public final int getFillColor() {
        return this.fillColor;
    }

    public final String getId() {
        return this.id;
    }

    public final List<LatLng2> getPoints() {
        return this.points;
    }

    public final int getStrokeColor() {
        return this.strokeColor;
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final float getZIndex() {
        return this.zIndex;
    }

    public final boolean isGeodesic() {
        return this.geodesic;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public final PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public final PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
