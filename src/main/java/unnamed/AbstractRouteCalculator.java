/*
 * calculateRoute runs calculate on a new thread and calls the callback once from that thread, with
 * either the routes or the caught exception. calculate sends one request when the way points fit.
 * Otherwise it chains chunk requests through calculateRoutes and merges their first routes with
 * joinParts.
 */
package unnamed;

import com.bosch.softtec.components.core.conversion.LengthUnit;
import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;
import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.RouteCallback;
import com.bosch.softtec.components.midgard.core.directions.models.EdgeInfo;
import com.bosch.softtec.components.midgard.core.directions.models.Leg;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;
import com.bosch.softtec.components.midgard.core.directions.models.Route;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;
import com.bosch.softtec.components.midgard.core.directions.models.RouteTrace;
import com.bosch.softtec.components.midgard.core.directions.models.WayPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Runs a route calculation on its own thread and reports the routes or the failure to the
 * callback. When a route has more way points than one request of the service may carry, it is
 * asked for in parts, each part starting where the one before ended, and the first route of each
 * part is joined into one.
 */
public abstract class AbstractRouteCalculator implements RouteCalculator {

    @Override
    public void calculateRoute(final RouteData routeData, final RouteOptions routeOptions,
                               final RouteCallback routeCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Route> routes;
                try {
                    routes = calculate(routeData, routeOptions);
                } catch (IOException | JSONException | RuntimeException e) {
                    routeCallback.onError(e);
                    return;
                }
                routeCallback.onSuccess(routes);
            }
        }, "RouteCalculation").start();
    }

    private List<Route> calculate(RouteData routeData, RouteOptions routeOptions) throws IOException, JSONException {
        List<WayPoint> wayPoints = routeData.getWayPoints();
        // Math.max keeps the chunk size at least 1, so a zero or negative amount cannot stall the
        // loop below.
        int amount = Math.max(1, getWayPointAmount(routeOptions));
        // When everything fits into one request, every route that request returns is passed on,
        // not only the first.
        if (wayPoints.size() <= amount) {
            return calculateRoutes(new RouteRequest(routeData, routeOptions));
        }
        List<Route> parts = new ArrayList<>();
        com.bosch.softtec.components.core.models.Location origin = routeData.getOrigin();
        // Each chunk takes way points start to end-1; while way points remain, the one at index
        // end becomes the chunk's destination and the next chunk starts after it. With 7 way
        // points and an amount of 3, way points 0 to 2 lead to way point 3, then 4 to 6 lead to
        // the final destination, and end reaches 7.
        for (int start = 0, end = 0; end < wayPoints.size(); start = end + 1) {
            end = Math.min(start + amount, wayPoints.size());
            LatLng destination = end < wayPoints.size() ? wayPoints.get(end).getLatLng() : routeData.getDestination();
            RouteData part = new RouteData(origin, destination, routeData.getRoutePurpose(), wayPoints.subList(start, end));
            List<Route> routes = calculateRoutes(new RouteRequest(part, routeOptions));
            // One chunk with no route ends the whole calculation with an empty list.
            if (routes.isEmpty()) {
                return routes;
            }
            parts.add(routes.get(0));
            // The next chunk starts at this chunk's destination, so the parts meet end to start.
            origin = LatLngLocationKt.toLocation(destination);
        }
        return joinParts(parts, routeData, routeOptions);
    }

    private static List<Route> joinParts(List<Route> parts, RouteData routeData, RouteOptions routeOptions) {
        List<Leg> legs = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        List<EdgeInfo> edges = new ArrayList<>();
        double meters = 0;
        double seconds = 0;
        for (Route part : parts) {
            legs.addAll(part.getLegs());
            List<LatLng> partPoints = part.getRouteTrace().getPolyline().getPoints();
            // Every part after the first begins where the one before ended, so its first point is
            // skipped to avoid a duplicate; Math.min keeps subList valid for an empty polyline.
            points.addAll(points.isEmpty() ? partPoints : partPoints.subList(Math.min(1, partPoints.size()),
                    partPoints.size()));
            edges.addAll(part.getRouteTrace().getEdges());
            // For parts of 1200 m and 800 m, the joined distance is 2000 m; durations add up in
            // seconds the same way.
            meters += part.getDistance().toMeters();
            seconds += part.getDuration().getSeconds();
        }
        List<Route> joined = new ArrayList<>();
        // parts cannot be empty here: the split path makes at least one request, and an empty
        // answer would already have returned early.
        joined.add(new Route(routeOptions, routeData, parts.get(0).getRouteCapabilities(), legs,
                new Distance(meters, LengthUnit.METERS), new Duration(seconds),
                new RouteTrace(new Polyline(points), edges)));
        return joined;
    }

    /**
     * The most way points that one request may carry.
     */
    protected abstract int getWayPointAmount(RouteOptions routeOptions);

    protected abstract List<Route> calculateRoutes(RouteRequest routeRequest) throws IOException, JSONException;

    protected abstract RouteRequestState getRouteRequestState();
}
