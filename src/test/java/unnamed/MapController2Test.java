/*
 * Robolectric tests of MapController2 running inside a MapViewHolder, which is placed in a plain
 * activity and wraps an osmdroid MapView. setUp grants fine location, enables the GPS provider,
 * builds the holder with zoom limits 3 to 19 and resumes it, then takes the MapView as the
 * holder's first child. tearDown pauses the holder and closes the MapStandIns created for the
 * test. Results that arrive later are waited for by polling: each round advances the main looper's
 * virtual clock and then sleeps for real time, so work on other threads can also progress.
 * Overlays are inspected directly through find.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bosch.myspin.disconnected.host.MapStandIns;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map engine of the maps app: a MapViewHolder in an activity, fed by the device's location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapController2Test {

    /**
     * Created fresh for each test and closed in tearDown.
     */
    private MapStandIns mapServers;
    private LocationManager locationManager;
    private MapViewHolder holder;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        mapServers = new MapStandIns();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled provider are set up before the holder is created and
        // resumed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new MapViewHolder(activity, new MapOptions().minZoom(3).maxZoom(19));
        activity.setContentView(holder);
        // onResume is followed by idle, so posted work runs before the MapView is taken out. The
        // cast fails if the holder's first child is not a MapView.
        holder.onResume();
        idle();
        mapView = (MapView) holder.getChildAt(0);
    }

    @After
    public void tearDown() {
        holder.onPause();
        mapServers.close();
    }

    @Test
    public void destinationWaitsForTheFirstFixThenItsRouteIsDrawn() {
        GeoPoint2 destination = new GeoPoint2(48.78406, 9.18167);
        // The route is requested before any location fix exists, so after idling no Polyline
        // overlay may be present yet.
        holder.getMap().addRoute(destination);
        idle();
        assertNull(find(Polyline.class));

        fix(48.77845, 9.18001);

        Polyline route = null;
        // Each round advances the main looper by 100 ms of virtual time and sleeps 20 ms of real
        // time. The loop gives up after 200 rounds, which is 20 s virtual and at least 4 s real.
        for (int i = 0; i < 200 && route == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            route = (Polyline) find(Polyline.class);
            pause();
        }
        assertNotNull("no route drawn", route);
        List<GeoPoint> points = route.getActualPoints();
        // The route has to start at the fix and end at the destination. The tolerance is 1e-5
        // degrees.
        assertEquals(48.77845, points.get(0).getLatitude(), 1e-5);
        assertEquals(destination.getLatitude(), points.get(points.size() - 1).getLatitude(), 1e-5);
        assertEquals(destination.getLongitude(), ((Marker) find(Marker.class)).getPosition().getLongitude(), 1e-5);

        // The polyline must be gone right after the call, with no idling in between.
        holder.getMap().removeRoutes();
        assertNull(find(Polyline.class));
    }

    @Test
    public void zoomLimitsAndTapsReachTheRightChecksAndListeners() {
        MapController2 map = holder.getMap();
        // 19 is the maxZoom given in setUp, so at that level only zooming out is allowed. At 3,
        // the minZoom, only zooming in is allowed.
        map.moveCamera(CameraUpdates.zoomSet(19));
        idle();
        assertFalse(map.canZoomIn());
        assertTrue(map.canZoomOut());
        map.moveCamera(CameraUpdates.zoomSet(3));
        idle();
        assertTrue(map.canZoomIn());
        assertFalse(map.canZoomOut());

        // Slot 0 records the single tap and slot 1 the long press. An array is used so the
        // anonymous listeners can write to it.
        final GeoPoint2[] clicked = new GeoPoint2[2];
        map.setOnMapClickListener(new MapController2.OnMapClickListener() {
            @Override
            public void onMapClick(GeoPoint2 point) {
                clicked[0] = point;
            }
        });
        map.setOnMapLongClickListener(new MapController2.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(GeoPoint2 point) {
                clicked[1] = point;
            }
        });
        MapEventsOverlay events = (MapEventsOverlay) find(MapEventsOverlay.class);
        // The event is handed straight to the MapEventsOverlay, not dispatched through the view.
        // Its action is ACTION_UP at (10, 10) with time 0.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        events.onSingleTapConfirmed(tap, mapView);
        idle();
        assertNotNull(clicked[0]);
        // A single tap must not reach the long-click listener.
        assertNull(clicked[1]);
        events.onLongPress(tap, mapView);
        idle();
        assertNotNull(clicked[1]);
    }

    @Test
    public void placeSearchMergesTheLocalAndTheWideSearch() {
        final List<List<PlaceResult>> found = new ArrayList<>();
        holder.getMap().setOnSearchForPlacesFinishedListener(new MapController2.OnSearchForPlacesFinishedListener() {
            @Override
            public void onSearchForPlacesFinished(List<PlaceResult> places, String query) {
                found.add(places);
            }
        });
        Locale locale = Locale.getDefault();
        // GERMANY is the default locale only while the search is started, and the previous default
        // is restored straight afterwards so later code sees the original locale.
        Locale.setDefault(Locale.GERMANY);
        holder.getMap().searchForLocationIncludingLocalLocations("Hauptbahnhof", new GeoPoint2(48.77845, 9.18001),
                null, null, 10, 40000);
        Locale.setDefault(locale);
        // Polls in the same way as the route test until the listener has fired once.
        for (int i = 0; i < 200 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }

        // The local search and the wide search must come back as one callback with two places, in
        // this order.
        assertEquals(1, found.size());
        List<PlaceResult> places = found.get(0);
        assertEquals(2, places.size());
        assertEquals("Stuttgart Hauptbahnhof", places.get(0).getPlaceName());
        assertEquals("München Hauptbahnhof", places.get(1).getPlaceName());
    }

    /**
     * Builds a GPS location with 5 m accuracy, stamped with both wall-clock time and elapsed
     * realtime, hands it to the shadow LocationManager, and idles so listeners on the main looper
     * receive it.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /**
     * Returns the first overlay of the given type in the MapView's overlay order, or null if there
     * is none.
     */
    private Overlay find(Class<? extends Overlay> type) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (type.isInstance(overlay)) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * Runs the main looper's tasks that fall due within 2 s of virtual time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Sleeps 20 ms of real time so other threads can progress. An interruption fails the test.
     */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            fail();
        }
    }
}
