package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.osmdroid.api.IMapView;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * The map view of the maps app: an osmdroid {@link MapView} with its {@link MapController2}, and
 * the device's location feed (GPS and network), which goes to the controller and to the overlay
 * that shows the position. The map counts as loaded once it has been laid out.
 */
public class MapViewHolder extends FrameLayout {

    /**
     * Called once the map can be used.
     */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * The map view shown now; MapController2 switches its position overlay.
     */
    public static MapViewHolder sMySpinMapView;

    private final MapView mapView;
    private final MapController2 map;
    private final LocationFeed locationFeed;
    private final MyLocationNewOverlay locationOverlay;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnMapLoadedListener onMapLoadedListener;
    private boolean loaded;
    private boolean loadReported;

    public MapViewHolder(Context context, MapOptions options) {
        super(context);
        mapView = new MapView(context);
        // tiles come from osmdroid's offline archives and cache only, else the tiles stay blank:
        // no tile server is called
        mapView.setUseDataConnection(false);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new MapController2(mapView, options);
        locationFeed = new LocationFeed(new GpsMyLocationProvider(context));
        locationOverlay = new MyLocationNewOverlay(locationFeed, mapView) {
            /**
             * No snap: osmdroid snaps each zoom step at the point of the last zoom (the view's
             * centre), so a zoom to a route would be pulled back to the position shown there.
             */
            @Override
            public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView map) {
                return false;
            }
        };
        mapView.getOverlays().add(locationOverlay);
        mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View view, int left, int top, int right, int bottom) {
                loaded = true;
                reportLoaded();
            }
        });
        sMySpinMapView = this;
    }

    static Context applicationContextOf(MapView mapView) {
        return mapView.getContext().getApplicationContext();
    }

    public MapController2 getMap() {
        return map;
    }

    /**
     * The load is reported once: to the listener set when the map loads, or else to the next one
     * set.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded) {
            reportLoaded();
        }
    }

    private void reportLoaded() {
        if (onMapLoadedListener != null && !loadReported) {
            loadReported = true;
            onMapLoadedListener.onMapLoaded();
        }
    }

    public boolean getMyLocationEnabled() {
        return locationOverlay.isEnabled();
    }

    public void setMyLocationEnabled(boolean enabled) {
        locationOverlay.setEnabled(enabled);
        mapView.invalidate();
    }

    public void onResume() {
        mapView.onResume();
        locationOverlay.enableMyLocation();
    }

    public void onPause() {
        locationOverlay.disableMyLocation();
        mapView.onPause();
    }

    public void onDestroy() {
        locationOverlay.disableMyLocation();
        mapView.onDetach();
        if (sMySpinMapView == this) {
            sMySpinMapView = null;
        }
    }

    /**
     * Hands each fix of the device to the position overlay and, on the main thread, to the map.
     */
    private final class LocationFeed implements IMyLocationProvider, IMyLocationConsumer {

        private final IMyLocationProvider source;
        private IMyLocationConsumer overlay;

        LocationFeed(IMyLocationProvider source) {
            this.source = source;
        }

        /**
         * The device's last known position, if any, is handed on at once.
         */
        @Override
        public boolean startLocationProvider(IMyLocationConsumer consumer) {
            overlay = consumer;
            boolean started = source.startLocationProvider(this);
            Location lastKnown = lastKnownLocation();
            if (lastKnown != null) {
                overlay.onLocationChanged(lastKnown, this);
                map.onLocationChanged(lastKnown);
            }
            return started;
        }

        /**
         * The newest position the device's providers know.
         */
        private Location lastKnownLocation() {
            LocationManager locationManager = getContext().getSystemService(LocationManager.class);
            Location newest = null;
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return newest;
        }

        @Override
        public void stopLocationProvider() {
            source.stopLocationProvider();
        }

        @Override
        public Location getLastKnownLocation() {
            return source.getLastKnownLocation();
        }

        @Override
        public void destroy() {
            source.destroy();
        }

        @Override
        public void onLocationChanged(final Location location, IMyLocationProvider provider) {
            if (overlay != null) {
                overlay.onLocationChanged(location, this);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    map.onLocationChanged(location);
                }
            });
        }
    }
}
