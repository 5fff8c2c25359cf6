package unnamed;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;
import com.bosch.softtec.components.midgard.core.directions.models.Leg;
import com.bosch.softtec.components.midgard.core.directions.models.Route;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;
import com.bosch.softtec.components.midgard.core.directions.models.RouteTrace;
import com.bosch.softtec.components.midgard.directions.osrm.OsrmRouteCapabilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for routes JSON payload provided by OSRM.
 */
public final class OsrmRouteParser {

    private final OsrmRouteCapabilities osrmCapabilities = new OsrmRouteCapabilities();
    private final LegParser legParser = new LegParser();
    private final RouteTraceParser traceParser = new RouteTraceParser();
    private final DistanceParser distanceParser = new DistanceParser();
    private final DurationParser durationParser = new DurationParser();

    /**
     * Parses OSRM's routes or matchings JSON into list of {@link Route}.
     *
     * @param responseData route data attached to each parsed route
     * @param routeOptions options attached to each parsed route
     * @param jsonData     JSON object containing the OSRM route format response
     * @return List of all routes parsed from jsonData
     * @throws JSONException in case of a parsing error
     */
    public final List<Route> parseRoutes(
        RouteData responseData,
        RouteOptions routeOptions,
        JSONObject jsonData) throws JSONException {
        // An empty array yields an empty list.
        List<Route> routes = new ArrayList<>();
        // "routes" takes precedence. "matchings" is read only when "routes" is absent or not an
        // array.
        JSONArray routeArray = jsonData.optJSONArray("routes");
        if (routeArray == null) {
            routeArray = jsonData.optJSONArray("matchings");
        }
        if (routeArray == null) {
            // This is unchecked and not a JSONException, so callers that catch only JSONException
            // won't catch it.
            throw new IllegalArgumentException("jsonData neither contains 'routes' nor 'matchings' node");
        }

        int routeArrayLength = routeArray.length();

        int i;
        for (i = 0; i < routeArrayLength; ++i) {
            // Throws JSONException if an element is not an object.
            JSONObject jsonRouteObject = routeArray.getJSONObject(i);
            RouteTraceParser routeTraceParser = this.traceParser;
            // The trace is parsed first because the leg parser needs it.
            RouteTrace trace = routeTraceParser.parse(jsonRouteObject);
            List<Leg> legs = this.legParser.parse(jsonRouteObject, routeOptions, trace);
            Distance distance = this.distanceParser.parse(jsonRouteObject);
            Duration duration = this.durationParser.parse(jsonRouteObject);
            // Every route shares the same options, response data and capabilities instances.
            Route route = new Route(routeOptions, responseData, this.osrmCapabilities, legs, distance, duration, trace);
            routes.add(route);
        }

        return routes;
    }
}
