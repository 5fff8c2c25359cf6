/*
 * Runs OsrmDirections against a local OsrmServer under Robolectric, with a fresh server and client
 * built for each test. Each test builds RouteData, passes it with optional RouteOptions to
 * calculate, and reads the outcome from a Result holder. calculate blocks on a latch until either
 * callback fires, so the asynchronous route call can be asserted in order. One test checks a route
 * with a stopover and road preferences down to its legs, steps, edges, distance and duration; the
 * other checks that a bad destination comes back as a typed error.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.RouteCalculationException;
import com.bosch.softtec.components.midgard.core.directions.RouteCallback;
import com.bosch.softtec.components.midgard.core.directions.models.Leg;
import com.bosch.softtec.components.midgard.core.directions.models.ManeuverType;
import com.bosch.softtec.components.midgard.core.directions.models.RoadPreference;
import com.bosch.softtec.components.midgard.core.directions.models.Route;
import com.bosch.softtec.components.midgard.core.directions.models.RouteCalculationError;
import com.bosch.softtec.components.midgard.core.directions.models.RouteCalculationMode;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;
import com.bosch.softtec.components.midgard.core.directions.models.RoutePurpose;
import com.bosch.softtec.components.midgard.core.directions.models.Step;
import com.bosch.softtec.components.midgard.core.directions.models.WayPoint;
import com.bosch.softtec.components.standin.OsrmServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LatLngLocationKt;
import unnamed.ParcelSetHelper;
import unnamed.ParcelUtils;

@RunWith(RobolectricTestRunner.class)
public class OsrmDirectionsTest {

    /**
     * The route test runs from the first point, via the second, to the third, and expects exactly
     * these three points back, in this order, as the route polyline.
     */
    private static final LatLng SCHLOSSPLATZ = new LatLng(48.77845, 9.18001, null);
    private static final LatLng HAUPTBAHNHOF = new LatLng(48.78406, 9.18167, null);
    private static final LatLng ROTEBUEHLPLATZ = new LatLng(48.7755, 9.1722, null);

    private OsrmServer server;
    private OsrmDirections directions;

    @Before
    public void setUp() throws Exception {
        // The client is pointed at whatever base URL the server reports, so the test never assumes
        // a fixed address or port.
        server = new OsrmServer(0);
        directions = new OsrmDirections(new OsrmDirectionsConfiguration.ConfigurationBuilder()
                .withBaseUrl(server.getBaseUrl()).build());
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here, also when the
        // test fails.
        server.stop();
    }

    @Test
    public void routeWithStopoverAndRoadPreferencesComesBackWithLegsManeuversAndPolyline() throws Exception {
        // The start is a Location made from SCHLOSSPLATZ while the destination stays a LatLng; the
        // single waypoint at HAUPTBAHNHOF is passed with its flag set to true.
        RouteData data = new RouteData(LatLngLocationKt.toLocation(SCHLOSSPLATZ), ROTEBUEHLPLATZ,
                RoutePurpose.INITIAL, Collections.singletonList(new WayPoint(HAUPTBAHNHOF, true)));

        // Two preferences go in, so the options carry a set of two road preferences.
        Result result = calculate(data, optionsAvoiding(RoadPreference.AVOID_TOLL_ROADS, RoadPreference.AVOID_FERRIES));

        assertEquals(null, result.error);
        assertEquals(1, result.routes.size());
        Route route = result.routes.get(0);
        assertEquals(Arrays.asList(SCHLOSSPLATZ, HAUPTBAHNHOF, ROTEBUEHLPLATZ),
                route.getRouteTrace().getPolyline().getPoints());
        List<Leg> legs = route.getLegs();
        // The stopover splits the route, so one leg runs to HAUPTBAHNHOF and one leg runs from it.
        assertEquals(2, legs.size());
        Step depart = legs.get(0).getSteps().get(0);
        assertEquals(ManeuverType.DEPART, depart.getManeuver().getManeuverType());
        assertEquals(SCHLOSSPLATZ, depart.getManeuver().getPosition());
        assertEquals(Arrays.asList(SCHLOSSPLATZ, HAUPTBAHNHOF), depart.getPolyline().getPoints());
        // The depart step must hold exactly the first edge of the route trace and the first leg's
        // two points.
        assertEquals(route.getRouteTrace().getEdges().subList(0, 1), depart.getEdges());
        // The arrive maneuver is the last step of the second leg, which is the last leg.
        Step arrive = legs.get(1).getSteps().get(legs.get(1).getSteps().size() - 1);
        assertEquals(ManeuverType.ARRIVE, arrive.getManeuver().getManeuverType());
        // The expected distance is the sum of the two straight-line distances between the stops,
        // with a tolerance of 5 m.
        double meters = SCHLOSSPLATZ.distanceTo(HAUPTBAHNHOF).toMeters() + HAUPTBAHNHOF.distanceTo(ROTEBUEHLPLATZ).toMeters();
        assertEquals(meters, route.getDistance().toMeters(), 5);
        // The expected duration is the distance at a constant 50 km/h, which is 50/3.6 m/s, within
        // 1 s; for example, 1000 m gives 72 s.
        assertEquals(route.getDistance().toMeters() / (50 / 3.6), route.getDuration().getSeconds(), 1);
    }

    @Test
    public void invalidRequestIsReadFromTheErrorBody() throws Exception {
        // Latitude 95 lies outside the valid range of -90 to 90, so the request is invalid before
        // any route exists.
        RouteData data = new RouteData(LatLngLocationKt.toLocation(SCHLOSSPLATZ), new LatLng(95, 9.1, null),
                RoutePurpose.INITIAL, Collections.<WayPoint>emptyList());

        // Null options: the request goes out with no options at all.
        Result result = calculate(data, null);

        // The message argument prints whatever actually arrived, so a failure shows the real error
        // or null.
        assertTrue(String.valueOf(result.error), result.error instanceof RouteCalculationException);
        assertEquals(RouteCalculationError.INVALID_REQUEST,
                ((RouteCalculationException) result.error).getRouteCalculationError());
    }

    /**
     * The builder has no setter for road preferences; the parcel form of the options carries them.
     */
    private static RouteOptions optionsAvoiding(RoadPreference... preferences) {
        // The writes must match, one for one, the order and types that the RouteOptions parcel
        // constructor reads; any change in that constructor's layout breaks this helper.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeParcelable(RouteCalculationMode.CAR, 0);
        // The LinkedHashSet drops duplicate preferences and keeps the order they were given in.
        ParcelSetHelper.writeSet(parcel, new LinkedHashSet<>(Arrays.asList(preferences)), 0);
        ParcelUtils.writeBoolean(parcel, false);
        parcel.writeSerializable(Locale.GERMANY);
        ParcelUtils.writeBoolean(parcel, true);
        parcel.writeInt(10);
        parcel.writeInt(98);
        // The parcel is rewound so that the constructor reads from the first value written.
        parcel.setDataPosition(0);
        RouteOptions options = new RouteOptions(parcel);
        // The parcel is recycled only after the constructor has read it.
        parcel.recycle();
        return options;
    }

    private Result calculate(RouteData data, RouteOptions options) throws InterruptedException {
        final Result result = new Result();
        // The latch starts at one, and either callback counts it down, so await returns after the
        // first answer.
        final CountDownLatch done = new CountDownLatch(1);
        directions.calculateRoute(data, options, new RouteCallback() {
            @Override
            public void onSuccess(List<Route> routes) {
                result.routes = routes;
                done.countDown();
            }

            @Override
            public void onError(Exception exception) {
                result.error = exception;
                done.countDown();
            }
        });
        // The 20 s bound makes the test fail rather than hang when no callback arrives.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    /**
     * The callback thread writes these fields and the test thread reads them after await; the
     * latch's countDown and await order those writes before the reads.
     */
    private static final class Result {
        List<Route> routes;
        Exception error;
    }
}
