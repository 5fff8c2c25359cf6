package com.bosch.myspin.virtualapps.maps;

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
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bosch.myspin.disconnected.host.AppHost;
import com.bosch.myspin.disconnected.host.HeadUnitHost;
import com.bosch.myspin.disconnected.host.MapStandIns;
import com.bosch.myspin.virtualapps.common.search.RecentSearchStore;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import unnamed.HeadUnitStandIn;
import unnamed.MapFragment;
import unnamed.ScreenReader;
import unnamed.StringIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private static final String NAVIGATE = "com.bosch.myspin.action.INITIATE_NAVIGATION";
    private static final String EXTRA = "com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_";

    private MapStandIns mapServers;
    private LocationManager locationManager;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        mapServers = new MapStandIns();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the place search asks for the places of the device's country
        locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        mapServers.close();
    }

    @Test
    public void mapFollowsThePositionZoomsByTouchAndKeysAndSwitchesToDrivingMode() {
        MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
        final MapView mapView = mapView(activity);
        MapFragment map = (MapFragment) activity.getCurrentFragment();

        fix(48.77845, 9.18001);
        IGeoPoint center = mapView.getMapCenter();
        assertEquals(48.77845, center.getLatitude(), 1e-4);
        assertEquals(9.18001, center.getLongitude(), 1e-4);
        assertTrue(((android.widget.Checkable) activity.findViewById(ViewIds.follow_button)).isChecked());
        assertEquals(15, mapView.getZoomLevelDouble(), 0.01);

        touch(activity.findViewById(ViewIds.zoom_in_button));
        assertEquals(16, mapView.getZoomLevelDouble(), 0.01);

        map.setDrivingMode(true, false);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.title_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.menu_button).getVisibility());
        map.setDrivingMode(false, false);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.menu_button).getVisibility());
    }

    /** The car's knob, turned clockwise twice, zooms the map out by two steps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCarsKnobZoomsTheMap() throws Exception {
        HeadUnitHost host = new HeadUnitHost();
        AppHost.start(null, null);
        HeadUnitStandIn headUnit = host.connect("1.2.5");
        try {
            MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
            MapView mapView = mapView(activity);
            fix(48.77845, 9.18001);
            assertEquals(15, mapView.getZoomLevelDouble(), 0.01);
            for (int zoom = 14; zoom >= 13; zoom--) {
                headUnit.sendFocusKey(20, 4);
                for (int i = 0; i < 300 && mapView.getZoomLevelDouble() > zoom + 0.01; i++) {
                    host.run(10);
                }
                assertEquals(zoom, mapView.getZoomLevelDouble(), 0.01);
            }
        } finally {
            host.stop();
            headUnit.close();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void destinationLocationSentByIntentIsRoutedOnceThePositionIsKnown() {
        Bundle extras = toStuttgartHauptbahnhof();
        Activity activity = AppHost.start(NAVIGATE, extras);
        MapView mapView = mapView(activity);
        assertNull(route(mapView));

        fix(48.77845, 9.18001);
        List<GeoPoint> points = awaitRoute(mapView).getActualPoints();
        assertEquals(2, points.size());
        assertEquals(48.78406, points.get(1).getLatitude(), 1e-5);
        assertTrue(AppHost.texts(activity).contains("Stuttgart Hauptbahnhof"));
        assertTrue(has(mapView, Marker.class));

        // recentering drops the route
        activity.findViewById(ViewIds.recenter_button).performClick();
        idle();
        assertNull(route(mapView));
        assertFalse(has(mapView, Marker.class));

        // with the position known, a request is routed as the map is first laid out; both lines
        // of its description show
        extras.putString(EXTRA + "DESCRIPTION", "Meeting at Stuttgart Hauptbahnhof");
        TextView address = AppHost.start(NAVIGATE, extras).findViewById(ViewIds.address_text);
        idle();
        assertEquals(2, address.getLineCount());
        assertTrue(address.getHeight() >= address.getLayout().getHeight());
    }

    /** Cancelling the wait for the position drops the destination: the first fix routes nowhere. */
    @Test
    public void destinationWhoseWaitForThePositionIsCancelledIsNotRouted() {
        Activity activity = AppHost.start(NAVIGATE, toStuttgartHauptbahnhof());
        List<View> dialogs = AppHost.dialogs(activity);
        ScreenReader.click(dialogs.get(dialogs.size() - 1), activity.getString(StringIds.cancel));

        fix(48.77845, 9.18001);
        assertNull(route(mapView(activity)));
        assertFalse(AppHost.texts(activity).contains("Stuttgart Hauptbahnhof"));
    }

    /** Maps started by a navigation request and resumed over its search shows a new map. */
    @Test
    public void aNavigationRequestResumedOverTheSearchShowsTheMap() {
        fix(48.77845, 9.18001);
        ActivityController<? extends Activity> shown = AppHost.show(AppHost.intent(NAVIGATE, toStuttgartHauptbahnhof()));
        MapsActivity activity = (MapsActivity) shown.get();
        awaitRoute(mapView(activity));
        activity.findViewById(ViewIds.menu_button).performClick();
        idle();
        assertFalse(activity.getCurrentFragment() instanceof MapFragment);

        shown.pause().resume();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof MapFragment);
        mapView(activity);
    }

    private static Bundle toStuttgartHauptbahnhof() {
        Location destination = new Location("intent");
        destination.setLatitude(48.78406);
        destination.setLongitude(9.18167);
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA + "LOCATION", destination);
        extras.putString(EXTRA + "DESCRIPTION", "Stuttgart Hauptbahnhof");
        return extras;
    }

    /**
     * In the car's window (282x169 px at 800x480) the map has no room for the route's 100 px
     * border; the route is zoomed to all the same, and the zoom ends.
     */
    @Test
    public void aRouteIsZoomedToInTheCarsWindow() {
        // A zoom that loops ignores interrupts: the main thread is stopped after a minute.
        Thread main = Thread.currentThread();
        Timer watchdog = new Timer(true);
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                main.stop();
            }
        }, 60000);
        try {
            zoomToARouteInTheCarsWindow();
        } catch (ThreadDeath e) {
            throw new AssertionError("the zoom to the route never ended", e);
        } finally {
            watchdog.cancel();
        }
    }

    private void zoomToARouteInTheCarsWindow() {
        fix(48.77845, 9.18001);
        MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
        // the window takes the car's size before the search asks for the route
        activity.getWindow().setLayout(282, 169);
        MapView mapView = mapView(activity);
        search(activity, "Königstraße 28");
        // The clock stands still until the route is drawn, then runs on for the zoom's animation
        // alone: five seconds after the route is asked for, the map follows the position at zoom 15.
        awaitRoute(mapView, Duration.ZERO, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        BoundingBox shown = mapView.getBoundingBox();
        assertTrue(shown.contains(48.77845, 9.18001) && shown.contains(48.77280, 9.17703));
        // the route's 630 m from north to south take the third of the map's 169 px the border leaves
        assertTrue(mapView.getZoomLevelDouble() > 13);
    }

    /**
     * In the car's window a long route is shown whole; five seconds on, the map follows the
     * position at zoom 15, centred on it; a route chosen then is shown whole too.
     */
    @Test
    public void afterALongRouteTheMapFollowsThePositionAndTheNextRouteIsShownWhole() throws Exception {
        fix(48.77845, 9.18001);
        MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
        activity.getWindow().setLayout(282, 169);
        MapView mapView = mapView(activity);
        Polyline route = routeToMunich(activity, mapView, "München Hauptbahnhof", null);
        assertTrue(mapView.getBoundingBox().contains(48.77845, 9.18001)
                && mapView.getBoundingBox().contains(48.14027, 11.56010));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(15, mapView.getZoomLevelDouble(), 0.01);
        assertTrue(new GeoPoint(48.77845, 9.18001).distanceToAsDouble(mapView.getMapCenter()) < 20);
        routeToMunich(activity, mapView, "Marienplatz", route);
        assertTrue(mapView.getBoundingBox().contains(48.77845, 9.18001)
                && mapView.getBoundingBox().contains(48.13739, 11.57545));
    }

    /**
     * Searches "München" and routes to the hit of that name; the clock stands still until the
     * route is drawn, then runs on for the zoom's animation alone.
     */
    private static Polyline routeToMunich(MapsActivity activity, MapView mapView, String name, Polyline replaced)
            throws InterruptedException {
        search(activity, "München");
        String hit = ScreenReader.textsWhen(activity, t -> t.stream().anyMatch(h -> h.startsWith(name + ",")))
                .stream().filter(h -> h.startsWith(name + ",")).findFirst().orElse(name);
        ScreenReader.click(activity.getWindow().getDecorView(), hit);
        Polyline route = awaitRoute(mapView, Duration.ZERO, replaced);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return route;
    }

    @Test
    public void destinationAddressSentByIntentIsGeocodedAndRouted() {
        Bundle extras = new Bundle();
        extras.putString(EXTRA + "STREET", "Königstraße");
        extras.putString(EXTRA + "HOUSENO", "28");
        extras.putString(EXTRA + "CITY", "Stuttgart");
        fix(48.77845, 9.18001);
        Activity activity = AppHost.start(NAVIGATE, extras);
        MapView mapView = mapView(activity);

        List<GeoPoint> points = awaitRoute(mapView).getActualPoints();
        assertEquals(48.77280, points.get(points.size() - 1).getLatitude(), 1e-5);
        assertEquals(9.17703, points.get(points.size() - 1).getLongitude(), 1e-5);
    }

    /**
     * The first search routes to its one hit; the next opens on the recent searches, lists its
     * hits once the car's keyboard shows and routes to the chosen one.
     */
    @Test
    public void addressSearchRoutesToItsHitAndTheNextSearchListsItsHitsAfterTheRecentSearches() throws Exception {
        fix(48.77845, 9.18001);
        MapsActivity activity = (MapsActivity) AppHost.start(MapsActivity.class.getName(), null);
        MapView mapView = mapView(activity);
        search(activity, "Königstraße 28");

        List<GeoPoint> points = awaitRoute(mapView).getActualPoints();
        assertEquals(48.77280, points.get(points.size() - 1).getLatitude(), 1e-5);
        assertTrue(activity.getCurrentFragment() instanceof MapFragment);
        assertEquals("Königstraße 28", RecentSearchStore.loadRecentSearches(activity,
                "com.bosch.myspin.PREF_MAPS_RECENT_SEARCH_ENTRY").get(0).getQuery());

        search(activity, "Platz");
        String station = "Stuttgart Hauptbahnhof, Arnulf-Klett-Platz, Mitte, Stuttgart, Baden-Württemberg, 70173, Deutschland";
        List<String> hits = ScreenReader.textsWhen(activity, t -> t.contains(station));
        assertEquals(hits.toString(), 6, hits.stream().filter(t -> t.endsWith(", Deutschland")).count());
        ScreenReader.click(activity.getWindow().getDecorView(), station);
        points = awaitRoute(mapView).getActualPoints();
        assertEquals(48.78406, points.get(points.size() - 1).getLatitude(), 1e-5);
    }

    /** The phone keyboard's search key (an editor action without a key event) lists the hits. */
    @Test
    public void theKeyboardsSearchKeyListsTheHits() throws Exception {
        fix(48.77845, 9.18001);
        // the keyboard's keys reach a window that has the focus, as the system gives it
        MapsActivity activity = (MapsActivity) AppHost.show(AppHost.intent(MapsActivity.class.getName(), null))
                .windowFocusChanged(true).get();
        activity.findViewById(ViewIds.menu_button).performClick();
        idle();
        TextView field = activity.findViewById(ViewIds.searchEditText);
        touch(field);
        field.setText("Platz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> hits = ScreenReader.textsWhen(activity, t -> t.stream().filter(h -> h.endsWith(", Deutschland")).count() == 6);
        assertEquals(hits.toString(), 6, hits.stream().filter(t -> t.endsWith(", Deutschland")).count());
        // the keyboard hid once
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> !i.getBooleanExtra("com.bosch.myspin.EXTRA_KEYBOARD_VISIBILITY", true)).count());
    }

    /**
     * Opens the search and enters the query on the car's keyboard: a touch on the field shows it,
     * its done key searches and hides it.
     */
    private static void search(MapsActivity activity, String query) {
        activity.findViewById(ViewIds.menu_button).performClick();
        idle();
        TextView field = activity.findViewById(ViewIds.searchEditText);
        touch(field);
        field.setText(query);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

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

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Polyline awaitRoute(MapView mapView) {
        return awaitRoute(mapView, Duration.ofMillis(100), null);
    }

    /**
     * Waits up to 30 s for a route other than the replaced one, the main looper's clock moving on
     * by the step each time.
     */
    private static Polyline awaitRoute(MapView mapView, Duration step, Polyline replaced) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Polyline route = route(mapView);
            if (route != null && route != replaced) {
                return route;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no route drawn");
        return null;
    }

    private static Polyline route(MapView mapView) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    private static boolean has(MapView mapView, Class<? extends Overlay> type) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (type.isInstance(overlay)) {
                return true;
            }
        }
        return false;
    }

    private static MapView mapView(Activity activity) {
        idle();
        MapView mapView = find(activity.getWindow().getDecorView());
        assertNotNull(mapView);
        return mapView;
    }

    private static MapView find(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
