/*
 * Declares the calls MapController2 makes on a map engine: camera and zoom control, drawing shapes
 * that return handles, and one setter per kind of map event. Zoom values are passed as Number.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * What MapController2 needs of a map engine; MapAdapter implements it over osmdroid.
 */
public interface MapControl {

    String getCopyrightNotice();

    CameraPosition getLastPosition();

    /**
     * Shows or hides the engine's own zoom buttons.
     */
    void setCompassVisible(boolean visible);

    boolean canZoomIn();

    boolean canZoomOut();

    /**
     * Polylines and markers can be cleared in bulk; polygons have no clear call, so each must be
     * removed through its handle.
     */
    void clearPolylines();

    void clearMarkers();

    Number getZoom();

    void removePolyline(PolylineHandle polyline);

    void removeMarker(MarkerHandle marker);

    void removePolygon(PolygonHandle polygon);

    void setMaxZoomLevel(int maxLevel);

    void setMinZoomLevel(int minLevel);

    void setCameraListener(MapController2.OnCameraChangeListener listener);

    void setZoomListener(MapController2.OnZoomChangeListener listener);

    void setLongPressListener(MapController2.OnMapLongClickListener listener);

    void setTapListener(MapController2.OnMapClickListener listener);

    void setMoveListener(MapController2.OnMarkerDragListener listener);

    void setTouchListener(MapController2.OnMapDragListener listener);

    void setRotationListener(MapController2.OnMarkerClickListener listener);

    void zoomToBounds(List<GeoPoint2> points, int padding);

    void zoomIn();

    void zoomOut();

    void zoomBy(Number delta);

    void setZoomLevel(Number level);

    void setZoom(Number value);

    void setCenter(GeoPoint2 center);

    /**
     * Each returned handle is what the matching remove call takes to take that shape off the map
     * again.
     */
    PolylineHandle addPolyline(PolylineOptions options);

    PolygonHandle addPolygon(PolygonOptions options);

    /**
     * The only call here that declares a checked exception, so adding a marker may fail and
     * callers must handle IOException.
     */
    MarkerHandle addMarker(MarkerOptions options) throws IOException;

    void setMapType(int type);
}
