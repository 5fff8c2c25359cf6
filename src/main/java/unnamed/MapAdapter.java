package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

/**
 * Implementation of [MapControl] for `OSMDroid` library
 *
 * @param pMapView [MapView] to control
 */
public final class MapAdapter implements MapControl {
    /**
     * Property reference passed to mapTypeDelegate's getValue and setValue as the property being
     * read or changed.
     */
    public static final  KProperty[]                                             properties    = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(MapAdapter.class, "mapType", "getMapType()I", 0))};
    public static final  Logger.LogCategory                                      logCategory   = Logger.LogCategory.Maps;
    /**
     * Listener slots stay null until their setters run; handlers read the slot when an event
     * arrives and post nothing for a null slot.
     */
    public               MapController2.OnMapLongClickListener                   longPressListener;
    public               MapController2.OnMapClickListener                       tapListener;
    public               MapController2.OnCameraChangeListener                   cameraListener;
    public               MapController2.OnZoomChangeListener                     zoomListener;
    public               MapController2.OnMapDragListener                        touchListener;
    public               MapController2.OnMarkerClickListener                    rotationListener;
    public               MapController2.OnMarkerDragListener                     moveListener;
    /**
     * Camera state from the latest scroll or zoom event, null until the first one; it is set at
     * once, while the camera listener hears of it later from a posted runnable.
     */
    public               CameraPosition                                          lastPosition;
    /**
     * The centre that setCenter set last, for the zoom to a level that follows it: the map keeps
     * its centre in whole pixels of its zoom (over a kilometre at a long route's zoom), so a zoom
     * at the view's centre would zoom into that rounded point. A touch on the map drops it.
     */
    private              GeoPoint                                                zoomCenter;
    /**
     * Weak so the adapter does not keep the view alive; get() yields null once the view is
     * collected.
     */
    public final         WeakReference<MapView>                                  mapViewRef;
    /**
     * These three handlers are assigned in the constructor before attachToMap reads them;
     * registering earlier would hand nulls to the map.
     */
    public final         MapEventsReceiver                                         tapDetector;
    public final         MapListener                                    scaleDetector;
    public final         View.OnTouchListener                                    mapTouchListener;
    /**
     * Attribution for the current tile source, rewritten by the map type handler when it switches
     * sources.
     */
    public               String                                                  copyrightNotice;
    /**
     * Kotlin observable holding the map type, 1 at start; its afterChange runs on setMapType but
     * not for the initial value.
     */
    public final         ReadWriteProperty<Object, Integer>                      mapTypeDelegate;
    
    @Override
    public String getCopyrightNotice() {
        return copyrightNotice;
    }
    
    public void setCopyrightNotice(String value) {
        copyrightNotice = value;
    }
    
    @Override
    public CameraPosition getLastPosition() {
        return lastPosition;
    }
    
    /**
     * Adds a MapEventsOverlay for taps and long presses, then the touch and scroll/zoom listeners.
     * A second call adds the overlay and map listener again, while setOnTouchListener replaces the
     * earlier touch listener.
     */
    public final void attachToMap(MapView mapView) {
        View.OnTouchListener touchListener;
        MapListener scaleListener;
        Overlay overlay = new MapEventsOverlay(tapDetector);
        mapView.getOverlays().add(overlay);
        touchListener = mapTouchListener;
        mapView.setOnTouchListener(touchListener);
        scaleListener = scaleDetector;
        mapView.addMapListener(scaleListener);
    }
    
    /**
     * Removes all overlays of the given class from the map.
     */
    public final boolean hasOverlayOf(Class<? extends Overlay> oClass) {
        // Matching uses Class.isInstance, so subclasses of oClass are removed too; the result is
        // true when at least one overlay went, false when none matched or the view or its list is
        // missing.
        List list;
        boolean filterResult;
        MapView mapView = getMapView();
        if (mapView != null) {
            list = mapView.getOverlays();
            if (list != null) {
                ClassFilter filter = new ClassFilter(oClass);
                filterResult = CollectionsKt.removeAll(list, filter);
                return filterResult;
            }
        }
        return false;
    }
    
    public final MapView getMapView() {
        // Null once the view has been collected; callers check before use.
        return mapViewRef.get();
    }
    
    public final boolean hasBingKey() {
        boolean stringBlank;
        // The key is loaded in the constructor by retrieveBingKey; a blank key makes the map type
        // handler choose the non-Bing source for type 2 and refuse type 4.
        String bingKey = BingMapTileSource.getBingKey();
        stringBlank = StringsKt.isBlank(bingKey);
        return !stringBlank;
    }
    
    @Override
    public void setCompassVisible(final boolean visible) {
        ViewGroup viewGroup = getMapView();
        if (viewGroup != null) {
            // Posted, and the view is fetched again inside the runnable since it may be gone by
            // then. It sets the zoom controller's button visibility to ALWAYS or NEVER.
            viewGroup.post(new Runnable() {
                @Override
                public final void run() {
                    Object object;
                    MapView mapView;
                    CustomZoomButtonsController.Visibility visibility;
                    CustomZoomButtonsController uiSettings;
    
                    if (visible) {
                        object = CustomZoomButtonsController.Visibility.ALWAYS;
                    } else {
                        object = CustomZoomButtonsController.Visibility.NEVER;
                    }
                    mapView = getMapView();
                    if (mapView != null) {
                        uiSettings = mapView.getZoomController();
                        visibility = (CustomZoomButtonsController.Visibility)object;
                        if (uiSettings != null) {
                            uiSettings.setVisibility(visibility);
                            return;
                        }
                        return;
                    }
                    return;
                }
            });
        }
    }
    
    @Override
    public boolean canZoomIn() {
        boolean canZoomIn;
        // False when the view is gone, which also makes zoomIn post nothing.
        MapView mapView = getMapView();
        if (mapView != null) {
            canZoomIn = mapView.canZoomIn();
        } else {
            canZoomIn = false;
        }
        return canZoomIn;
    }
    
    @Override
    public boolean canZoomOut() {
        boolean canZoomOut;
        MapView mapView = getMapView();
        if (mapView != null) {
            canZoomOut = mapView.canZoomOut();
        } else {
            canZoomOut = false;
        }
        return canZoomOut;
    }
    
    @Override
    public void clearPolylines() {
        // Removes Polyline overlays and their subclasses through hasOverlayOf; markers and
        // polygons stay.
        hasOverlayOf(Polyline.class);
    }
    
    @Override
    public Number getZoom() {
        Number zoom;
        // Returns -1.0 when the view is gone, a value zoomBy would add its delta to.
        MapView mapView = getMapView();
        if (mapView != null) {
             zoom = mapView.getZoomLevelDouble();
        } else {
             zoom = -1.0D;
        }
        return zoom;
    }
    
    @Override
    public void removePolyline(PolylineHandle mySpinPolyline) {
        MapView mapView;
        // Only PolylineImpl handles from addPolyline are accepted; others fail with
        // IllegalArgumentException. Removal goes by the stored overlay, so a handle already
        // removed or cleared changes nothing.
        if (!(mySpinPolyline instanceof PolylineImpl)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            mapView = getMapView();
            if (mapView != null) {
                List<Overlay> overlays;
                overlays = mapView.getOverlays();
                if (overlays != null) {
                    PolylineImpl polylineImpl = (PolylineImpl)mySpinPolyline;
                    overlays.remove(polylineImpl.overlay);
                }
            }
        }
    }
    
    @Override
    public void setMaxZoomLevel(int maxLevel) {
        MapTileProviderBase zoomRange;
        MapView mapView1;
        int maxZoom;
        MapView mapView2;
        // The limit comes from the tile provider, or -1 when there is no view or provider.
        MapView mapView3 = getMapView();
        if (mapView3 != null) {
            zoomRange = mapView3.getTileProvider();
        } else {
            zoomRange = null;
        }
        if (zoomRange != null) {
            maxZoom = zoomRange.getMaximumZoomLevel();
        } else {
            maxZoom = -1;
        }
        // With a provider maximum of 19, a request of 17 is applied as given, while 22 or -1 apply
        // 19; with no provider the limit reads -1 and every request falls back to it.
        if (maxLevel != -1 && maxLevel <= maxZoom) {
            Logger.logInfo(logCategory, "MaxZoomLevel specified: " + maxLevel);
            mapView1 = getMapView();
            if (mapView1 != null) {
                mapView1.setMaxZoomLevel((double) maxLevel);
            }
            return;
        }
        Logger.logWarning(logCategory, "No maxZoomLevel specified or too large - min: " + maxZoom);
        mapView2 = getMapView();
        if (mapView2 != null) {
            mapView2.setMaxZoomLevel((double) maxZoom);
            return;
        }
        return;
    }
    
    @Override
    public void setMinZoomLevel(int minLevel) {
        MapTileProviderBase zoomRange;
        MapView mapView1;
        int minZoom;
        MapView mapView2;
        // Mirror of setMaxZoomLevel for the lower bound.
        MapView mapView3 = getMapView();
        if (mapView3 != null) {
            zoomRange = mapView3.getTileProvider();
        } else {
            zoomRange = null;
        }
        if (zoomRange != null) {
            minZoom = zoomRange.getMinimumZoomLevel();
        } else {
            minZoom = -1;
        }
        // With a provider minimum of 0, a request of 3 is applied and -1 applies 0; values under
        // the provider minimum are raised to it.
        if (minLevel != -1 && minLevel >= minZoom) {
            Logger.logInfo(logCategory, "MinZoomLevel specified: " + minLevel);
            mapView1 = getMapView();
            if (mapView1 != null) {
                mapView1.setMinZoomLevel((double) minLevel);
            }
            return;
        }
        Logger.logWarning(logCategory, "No minZoomLevel specified or too small - min: " + minZoom);
        mapView2 = getMapView();
        if (mapView2 != null) {
            mapView2.setMinZoomLevel((double) minZoom);
            return;
        }
        return;
    }
    
    @Override
    public void removeMarker(MarkerHandle mySpinMarker) {
        MapView mapView;
        // Same contract as removePolyline, for MarkerImpl handles.
        if (!(mySpinMarker instanceof MarkerImpl)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            mapView = getMapView();
            if (mapView != null) {
                List<Overlay> overlays;
                overlays = mapView.getOverlays();
                if (overlays != null) {
                    MarkerImpl markerImpl = (MarkerImpl)mySpinMarker;
                    overlays.remove(markerImpl.overlay);
                }
            }
        }
    }
    
    @Override
    public void removePolygon(PolygonHandle mySpinPolygon) {
        MapView mapView;
        // Same contract as removePolyline, for PolygonImpl handles.
        if (!(mySpinPolygon instanceof PolygonImpl)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            mapView = getMapView();
            if (mapView != null) {
                List<Overlay> overlays;
                overlays = mapView.getOverlays();
                if (overlays != null) {
                    PolygonImpl polygonImpl = (PolygonImpl)mySpinPolygon;
                    overlays.remove(polygonImpl.overlay);
                }
            }
        }
    }
    
    @Override
    public void clearMarkers() {
        // Removes Marker overlays only; polylines and polygons stay.
        hasOverlayOf(Marker.class);
    }
    
    @Override
    public void setCameraListener(MapController2.OnCameraChangeListener listener) {
        // These setters only store the listener; handlers read the field when an event arrives, so
        // passing null stops that notification.
        cameraListener = listener;
    }
    
    @Override
    public void setZoomListener(MapController2.OnZoomChangeListener listener) {
        zoomListener = listener;
    }
    
    @Override
    public void setLongPressListener(MapController2.OnMapLongClickListener listener) {
        longPressListener = listener;
    }
    
    @Override
    public void setTapListener(MapController2.OnMapClickListener listener) {
        tapListener = listener;
    }
    
    @Override
    public void setMoveListener(MapController2.OnMarkerDragListener listener) {
        moveListener = listener;
    }
    
    @Override
    public void setTouchListener(MapController2.OnMapDragListener listener) {
        touchListener = listener;
    }
    
    @Override
    public void setRotationListener(MapController2.OnMarkerClickListener listener) {
        rotationListener = listener;
    }
    
    @Override
    public void zoomToBounds(List<GeoPoint2> points, final int padding) {
        double north;
        double east;
        double south;
        double west;

        // Point with the lowest latitude
        Iterator<GeoPoint2> iterator = points.iterator();
        GeoPoint2 minLatPoint = null;
        if (iterator.hasNext()) {
            minLatPoint = iterator.next();
            double minLat = minLatPoint.getLatitude();
            while (iterator.hasNext()) {
                GeoPoint2 point = iterator.next();
                double latitude = point.getLatitude();
                if (Double.compare(minLat, latitude) > 0) {
                    minLatPoint = point;
                    minLat = latitude;
                }
            }
        }
        south = minLatPoint != null ? minLatPoint.getLatitude() : 0.0D;

        // Point with the highest latitude
        Iterator<GeoPoint2> iterator1 = points.iterator();
        GeoPoint2 maxLatPoint = null;
        if (iterator1.hasNext()) {
            maxLatPoint = iterator1.next();
            double maxLat = maxLatPoint.getLatitude();
            while (iterator1.hasNext()) {
                GeoPoint2 point = iterator1.next();
                double latitude = point.getLatitude();
                if (Double.compare(maxLat, latitude) < 0) {
                    maxLatPoint = point;
                    maxLat = latitude;
                }
            }
        }
        north = maxLatPoint != null ? maxLatPoint.getLatitude() : 0.0D;

        // Point with the lowest longitude
        Iterator<GeoPoint2> iterator2 = points.iterator();
        GeoPoint2 minLonPoint = null;
        if (iterator2.hasNext()) {
            minLonPoint = iterator2.next();
            double minLon = minLonPoint.getLongitude();
            while (iterator2.hasNext()) {
                GeoPoint2 point = iterator2.next();
                double longitude = point.getLongitude();
                if (Double.compare(minLon, longitude) > 0) {
                    minLonPoint = point;
                    minLon = longitude;
                }
            }
        }
        west = minLonPoint != null ? minLonPoint.getLongitude() : 0.0D;

        // Point with the highest longitude
        Iterator<GeoPoint2> iterator3 = points.iterator();
        GeoPoint2 maxLonPoint = null;
        if (iterator3.hasNext()) {
            maxLonPoint = iterator3.next();
            double maxLon = maxLonPoint.getLongitude();
            while (iterator3.hasNext()) {
                GeoPoint2 point = iterator3.next();
                double longitude = point.getLongitude();
                if (Double.compare(maxLon, longitude) < 0) {
                    maxLonPoint = point;
                    maxLon = longitude;
                }
            }
        }
        east = maxLonPoint != null ? maxLonPoint.getLongitude() : 0.0D;

        // BoundingBox takes its sides in the order north, east, south, west.
        final BoundingBox boundingBox = new BoundingBox(north, east, south, west);
        ViewGroup mapView = getMapView();

        if (mapView != null) {
            // The view and its size are read when the runnable runs rather than at call time.
            mapView.post(new Runnable() {
                @Override
                public final void run() {
                    // Example: padding 300 on a 1080 by 600 view gives min(300, 600 / 3) = 200
                    // pixels; a view with no size yet gets 0 padding.
                    MapView mapView1 = getMapView();
                    if (mapView1 != null) {
                        // The border leaves the route a third of the map's shorter side at least
                        // (osmdroid's zoom never ends where two borders outgrow the map).
                        mapView1.zoomToBoundingBox(boundingBox, true,
                                Math.min(padding, Math.min(mapView1.getWidth(), mapView1.getHeight()) / 3));
                    }
            
                }
            });
        }
    }
    
    @Override
    public void zoomIn() {
        MapView mapView;
        boolean canZoomIn;
        mapView = getMapView();
        // canZoomIn is checked at call time and not again in the runnable; a false result or a
        // missing view drops the request.
        if (mapView != null) {
            canZoomIn = mapView.canZoomIn();
        } else {
            canZoomIn = false;
        }
        
        if (canZoomIn) {
            ViewGroup viewGroup = getMapView();
            if (viewGroup != null) {
                viewGroup.post(new Runnable() {
                    @Override
                    public final void run() {
                        MapView mapView = getMapView();
                        if (mapView != null) {
                            IMapController mapController = mapView.getController();
                            if (mapController != null) {
                                mapController.zoomIn();
                            }
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void zoomOut() {
        MapView mapView;
        boolean canZoomOut;
        mapView = getMapView();
        // Same pattern as zoomIn, for zooming out.
        if (mapView != null) {
            canZoomOut = mapView.canZoomOut();
        } else {
            canZoomOut = false;
        }
        
        if (canZoomOut) {
            ViewGroup viewGroup = getMapView();
            if (viewGroup != null) {
                viewGroup.post(new Runnable() {
                    @Override
                    public final void run() {
                        MapView mapView = getMapView();
                        if (mapView != null) {
                            IMapController mapController = mapView.getController();
                            if (mapController != null) {
                                mapController.zoomOut();
                            }
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void zoomBy(Number delta) {
        // The target is fixed now from the current zoom: at 10.0 with delta 1.5 the runnable zooms
        // to 11.5, and two such calls made before either runs both aim at 11.5.
        final double zoom = getZoom().doubleValue() + delta.doubleValue();
        ViewGroup viewGroup = getMapView();
        if (viewGroup != null) {
            viewGroup.post(new Runnable() {
                @Override
                public final void run() {
                    MapView mapView = getMapView();
                    if (mapView != null) {
                        IMapController mapController = mapView.getController();
                        if (mapController != null) {
                            mapController.zoomTo(zoom);
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void setZoomLevel(final Number level) {
        ViewGroup viewGroup = getMapView();
        if (viewGroup != null) {
            // After setCenter this animates to the stored centre at the new level over the
            // configured short animation time, then clears it, so only the first zoom after a
            // setCenter uses that point; otherwise it is a plain zoomTo.
            viewGroup.post(new Runnable() {
                @Override
                public final void run() {
                    MapView mapView = getMapView();
                    if (mapView != null) {
                        IMapController mapController = mapView.getController();
                        // zoomCenter is read and cleared on the view's thread when this runs; a
                        // touch in between has already cleared it and selects the plain zoom.
                        if (mapController != null && zoomCenter != null) {
                            mapController.animateTo(zoomCenter, level.doubleValue(),
                                    (long) Configuration.getInstance().getAnimationSpeedShort());
                            zoomCenter = null;
                        } else if (mapController != null) {
                            mapController.zoomTo(level.doubleValue());
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void setZoom(final Number value) {
        ViewGroup viewGroup = getMapView();
        if (viewGroup != null) {
            // Applies the level through the controller's setZoom and leaves zoomCenter untouched
            // for a later setZoomLevel.
            viewGroup.post(new Runnable() {
                @Override
                public final void run() {
                    double zoom = value.doubleValue();
                    MapView mapView = getMapView();
                    if (mapView != null) {
                        IMapController mapController = mapView.getController();
                        if (mapController != null) {
                            mapController.setZoom(zoom);
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void setCenter(GeoPoint2 mySpinLatLng) {
        IMapController mapController;
        // Unlike the zoom methods, the centre is applied at once on the calling thread instead of
        // being posted.
        GeoPoint geoPoint = new GeoPoint(mySpinLatLng.getLatitude(), mySpinLatLng.getLongitude());
        MapView mapView = getMapView();
        if (mapView != null) {
            mapController = mapView.getController();
        } else {
            mapController = null;
        }
        
        // zoomCenter is recorded only when a controller exists, so a missing view leaves the
        // previous value.
        if (mapController != null) {
            mapController.setCenter(geoPoint);
            zoomCenter = geoPoint;
        }
    }
    
    @Override
    public PolylineHandle addPolyline(PolylineOptions mySpinPolylineOptions) {
        MapView mapView = getMapView();
        // Throws instead of skipping when the view is gone, as there is no handle to return
        // without one.
        if (mapView == null) {
            throw new IllegalStateException("MapView is null");
        } else {
            PolylineImpl polyline = new PolylineImpl(mapView, mySpinPolylineOptions);
            // Index 0 puts the overlay ahead of those already in the list, the events overlay from
            // attachToMap included.
            mapView.getOverlayManager().add(0, polyline.overlay);
            return polyline;
        }
    }
    
    @Override
    public PolygonHandle addPolygon(PolygonOptions options) {
        MapView mapView = getMapView();
        if (mapView == null) {
            throw new IllegalStateException("MapView is null");
        } else {
            // Same placement as addPolyline; the PolygonImpl returned is what removePolygon
            // expects.
            PolygonImpl polygon = new PolygonImpl(mapView, options);
            mapView.getOverlays().add(0, polygon.overlay);
            return polygon;
        }
    }
    
    @Override
    public MarkerHandle addMarker(MarkerOptions options) throws IOException {
        MapView mapView = getMapView();
        if (mapView == null) {
            throw new IllegalStateException("MapView is null");
        } else {
            // Same placement as addPolyline; the MarkerImpl returned is what removeMarker expects.
            MarkerImpl marker = new MarkerImpl(mapView, options);
            mapView.getOverlays().add(0, marker.overlay);
            return marker;
        }
    }
    
    @Override
    public void setMapType(int value) {
        // Goes through the delegate so afterChange swaps the tile source; setting the current type
        // again reapplies it.
        mapTypeDelegate.setValue(this, properties[0], value);
    }
    
    
    public MapAdapter(final MapView pMapView) {
    
        // The three handlers below must be assigned before attachToMap reads them further down.
        mapViewRef = new WeakReference<MapView>(pMapView);
        
        tapDetector = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                MapController2.OnMapClickListener listener;
                // Converts osmdroid's point to GeoPoint2 and posts the listener call; returning
                // true reports the tap as handled even when no listener is set.
                GeoPoint2 geoPoint = new GeoPoint2(p.getLatitude(), p.getLongitude());
                listener = tapListener;
                if (listener != null) {
                    ViewGroup mapView = getMapView();
                    if (mapView != null) {
                        mapView.post(new TapNotifier(listener, MapAdapter.this, geoPoint));
                    }
                }
                return true;
            }
            
            @Override
            public boolean longPressHelper(GeoPoint p) {
                MapController2.OnMapLongClickListener listener;
                // Same as the tap path, for long presses.
                GeoPoint2 geoPoint = new GeoPoint2(p.getLatitude(), p.getLongitude());
                listener = longPressListener;
                if (listener != null) {
                    ViewGroup mapView = getMapView();
                    if (mapView != null) {
                        mapView.post(new LongPressNotifier(listener, MapAdapter.this, geoPoint));
                    }
                }
                return true;
            }
            
        };

        scaleDetector = new MapListener() {
    
            @Override
            public boolean onScroll(ScrollEvent event) {
                // Scrolls only refresh the camera position; false is returned when the view is
                // gone.
                MapView mapView = getMapView();
                if (mapView != null) {
                    notifyCameraPosition(mapView);
                    return true;
                }
                
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                MapView mapView = getMapView();
                if (mapView != null) {
                    // The zoom listener gets the level read now as a float; its runnable is posted
                    // before the camera update's, so the zoom listener runs first.
                    float currentZoom = getZoom().floatValue();
                    MapController2.OnZoomChangeListener listener = zoomListener;
                    if (listener != null) {
                        ViewGroup viewGroup = getMapView();
                        if (viewGroup != null) {
                            viewGroup.post(new ZoomChangeNotifier(listener, MapAdapter.this, currentZoom));
                        }
                    }
                    notifyCameraPosition(mapView);
                    return true;
                }
                
                return false;
            }
            
            public final void notifyCameraPosition(MapView map) {
                CameraPosition cameraPosition;
                // Builds the camera from the map's centre, zoom and orientation with -1 in the
                // third slot; lastPosition is updated even when no camera listener is set.
                IGeoPoint mapCenter = map.getMapCenter();
                GeoPoint2 center = new GeoPoint2(mapCenter.getLatitude(), mapCenter.getLongitude());
                float currentZoom = getZoom().floatValue();
                cameraPosition = new CameraPosition(center, currentZoom, -1.0F, map.getMapOrientation());
                MapController2.OnCameraChangeListener listener = cameraListener;
                if (listener != null) {
                    ViewGroup mapView2 = getMapView();
                    if (mapView2 != null) {
                        mapView2.post(new CameraChangeNotifier(listener, MapAdapter.this, cameraPosition));
                    }
                }
                lastPosition = cameraPosition;
            }
        };

        mapTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                MapController2.OnMapDragListener listener;
                // Action 0 is MotionEvent.ACTION_DOWN: it drops zoomCenter, so a later
                // setZoomLevel no longer animates to the point set earlier, and posts a drag
                // start.
                if (event.getAction() == 0) {
                    zoomCenter = null;
                    listener = touchListener;
                    if (listener != null) {
                        v.post(new DragStartNotifier(listener));
                    }
                } else {
                    // Action 1 is ACTION_UP: a drag stop is posted and performClick runs the
                    // view's click handling; every other action, such as a move or cancel, posts
                    // DragNotifier.
                    if (event.getAction() == 1) {
                        listener = touchListener;
                        if (listener != null) {
                            v.post(new DragStopNotifier(listener));
                        }
                        v.performClick();
                    } else {
                        listener = touchListener;
                        if (listener != null) {
                            v.post(new DragNotifier(listener));
                        }
                    }
                }
                
                // Returning false lets the MapView process the event itself, so panning and pinch
                // zoom keep working.
                return false;
            }
        };
        
        IConfigurationProvider configBuild;
        Context context;

        context = pMapView.getContext();
        
        // Loads the Bing key that hasBingKey later checks.
        BingMapTileSource.retrieveBingKey(context);
        // Configuration.getInstance() is process-wide, so the user agent and the ten download and
        // ten file-system threads apply to every MapView in the app.
        configBuild = Configuration.getInstance();
        configBuild.setUserAgentValue(context.getPackageName());
        configBuild.setTileDownloadThreads((short) 10);
        configBuild.setTileFileSystemThreads((short) 10);
        // Registers the handlers built above; they have to exist before this call.
        attachToMap(pMapView);
        pMapView.setMultiTouchControls(true);
        // Set by hand to match map type 1, because the delegate's initial value does not run
        // afterChange.
        copyrightNotice = "© https://www.openstreetmap.org Contributors";
        Integer initialType = 1;
        mapTypeDelegate = new ObservableProperty<Integer>(initialType) {
            @Override
            public void afterChange(KProperty<?> property, Integer oldValue, Integer newValue) {
                MapView mapView;
                int newType;
                newType = newValue.intValue();
                mapView = mapViewRef.get();
                if (mapView != null) {
                    if (newType == 1) {
                        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                        copyrightNotice = "© https://www.openstreetmap.org Contributors";
                    } else {
                        if (newType == 2) {
                            String displayName;
                            if (hasBingKey()) {
                                displayName = Locale.getDefault().getDisplayName();
                                BingMapTileSource bingMap = new BingMapTileSource(displayName);
                                bingMap.setStyle("Aerial");
                                mapView.setTileSource(bingMap);
                                copyrightNotice = "Copyright © 2021 Microsoft and its suppliers. All rights reserved.";
                            } else {
                                mapView.setTileSource(TileSourceFactory.USGS_SAT);
                                copyrightNotice = "© USGS";
                            }
                        } else {
                            if (newType == 3) {
                                ITileSource tileSource = TileSourceFactory.OpenTopo;
                                mapView.setTileSource(tileSource);
                                String notice = tileSource.getCopyrightNotice();
                                copyrightNotice = notice;
                            } else {
                                if (newType == 4) {
                                    // Without a key the tile source and notice stay as they were,
                                    // while the stored type is already 4.
                                    if (!hasBingKey()) {
                                        Logger.logWarning(Logger.LogCategory.Maps, "Unsupported without Bing Map Key");
                                        return;
                                    }
                                    
                                    String displayName = Locale.getDefault().getDisplayName();
                                    BingMapTileSource bingMap = new BingMapTileSource(displayName);
                                    bingMap.setStyle("AerialWithLabels");
                                    mapView.setTileSource(bingMap);
                                    copyrightNotice = "Copyright © 2021 Microsoft and its suppliers. All rights reserved.";
                                } else {
                                    // The value is read back from the delegate, so the log shows
                                    // the rejected number, e.g. 7, and the tile source stays as
                                    // before.
                                    Logger.logWarning(logCategory, "Unknown Map type: " + MapAdapter.this.mapTypeDelegate.getValue(MapAdapter.this, properties[0]).intValue());
                                }
                            }
                            
                        }
                    }
                    
                }
            }
        };
        // Reads the zoom limits of the map; the values are not used
        MapView mapView = getMapView();
        if (mapView != null) {
            MapTileProviderBase zoomRange = mapView.getTileProvider();
            if (zoomRange != null) {
                zoomRange.getMinimumZoomLevel();
            }
        }
        MapView mapView2 = getMapView();
        if (mapView2 != null) {
            MapTileProviderBase zoomRange2 = mapView2.getTileProvider();
            if (zoomRange2 != null) {
                zoomRange2.getMaximumZoomLevel();
            }
        }
    }
}
