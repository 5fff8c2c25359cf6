/*
 * Turns a map route request into route data for the OSRM directions client, runs the calculation,
 * and converts each returned route's polyline into map points. The constructor builds the client
 * once from the routing URL, and every calculateRoute call reuses it. Success and error both come
 * back from the client and are posted to the main looper through one handler, so the caller's
 * callback runs on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.RouteCalculationException;
import com.bosch.softtec.components.midgard.core.directions.models.Route;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;
import com.bosch.softtec.components.midgard.core.directions.models.RoutePurpose;
import com.bosch.softtec.components.midgard.core.directions.models.WayPoint;
import com.bosch.softtec.components.midgard.directions.osrm.OsrmDirections;
import com.bosch.softtec.components.midgard.directions.osrm.OsrmDirectionsConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the map's routes with the OSRM directions (at the server that {@link MapServers}
 * names) and reports them on the main thread.
 */
public final class RouteService {

    private final OsrmDirections directions;
    /**
     * Bound to the main looper, so the posts made in the client's callbacks run the caller's
     * callback on the main thread, whichever thread the client calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RouteService(Context context) {
        directions = new OsrmDirections(new OsrmDirectionsConfiguration.ConfigurationBuilder()
                .withBaseUrl(MapServers.routingUrl(context)).build());
    }

    public void calculateRoute(final MapRouteRequest request, final RouteCallback callback) {
        // Each stopover becomes one waypoint, in the request's order, with true as the second
        // argument for every one.
        List<WayPoint> wayPoints = new ArrayList<>();
        for (GeoPoint2 stopover : request.getStopovers()) {
            wayPoints.add(new WayPoint(toLatLng(stopover), true));
        }
        // The origin is passed as a location and the destination as a LatLng, with purpose
        // INITIAL; the options below are the builder's defaults, so nothing else of the request
        // reaches the client.
        RouteData routeData = new RouteData(LatLngLocationKt.toLocation(toLatLng(request.getOrigin())),
                toLatLng(request.getDestination()), RoutePurpose.INITIAL, wayPoints);
        directions.calculateRoute(routeData, new RouteOptions.Builder().build(),
                new com.bosch.softtec.components.midgard.core.directions.RouteCallback() {
                    @Override
                    public void onSuccess(List<Route> routes) {
                        // The list is filled completely before the post, so the main thread only
                        // sees the finished list; each route's points keep the polyline's order,
                        // and every MapRoute holds the same request.
                        final List<MapRoute> mapRoutes = new ArrayList<>();
                        for (Route route : routes) {
                            List<GeoPoint2> points = new ArrayList<>();
                            for (LatLng point : route.getRouteTrace().getPolyline().getPoints()) {
                                points.add(new GeoPoint2(point.getLatitude(), point.getLongitude()));
                            }
                            mapRoutes.add(new MapRoute(request, points));
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(mapRoutes);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception exception) {
                        // A route calculation exception is reported as its error value, a colon
                        // and its message, so an error E with message "no route" gives "E: no
                        // route"; any other exception is reported as its toString.
                        final String message = exception instanceof RouteCalculationException
                                ? ((RouteCalculationException) exception).getRouteCalculationError() + ": "
                                + exception.getMessage() : String.valueOf(exception);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(message);
                            }
                        });
                    }
                });
    }

    /**
     * The third LatLng argument is null; only latitude and longitude carry over.
     */
    private static LatLng toLatLng(GeoPoint2 point) {
        return new LatLng(point.getLatitude(), point.getLongitude(), null);
    }
}
