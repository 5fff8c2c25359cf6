/*
 * Builds the legs of a route from its JSON. For every step of every leg it parses the maneuver,
 * polyline, distance and duration with the helper parsers. It can optionally fold a CONTINUE step
 * into the step before it, and it attaches the trace edges matched to the step's final polyline.
 */
package unnamed;

import com.bosch.softtec.components.core.conversion.LengthUnit;
import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.Duration;
import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.models.Leg;
import com.bosch.softtec.components.midgard.core.directions.models.Maneuver;
import com.bosch.softtec.components.midgard.core.directions.models.ManeuverType;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;
import com.bosch.softtec.components.midgard.core.directions.models.RouteTrace;
import com.bosch.softtec.components.midgard.core.directions.models.Step;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the legs of an OSRM route and their steps.
 */
public final class LegParser {

    private final ManeuverJsonParser maneuverParser = new ManeuverJsonParser();
    private final PolylineParser polylineParser = new PolylineParser();
    private final DistanceParser distanceParser = new DistanceParser();
    private final DurationParser durationParser = new DurationParser();
    private final RouteStepMatcher stepMatcher = new RouteStepMatcher();

    /**
     * With {@link RouteOptions#isMergeContinueManeuver()} a CONTINUE step is joined to the step
     * before it.
     */
    public List<Leg> parse(JSONObject route, RouteOptions routeOptions, RouteTrace trace) throws JSONException {
        List<Leg> legs = new ArrayList<>();
        JSONArray legArray = route.getJSONArray("legs");
        for (int i = 0; i < legArray.length(); i++) {
            JSONArray stepArray = legArray.getJSONObject(i).getJSONArray("steps");
            List<Step> steps = new ArrayList<>();
            for (int j = 0; j < stepArray.length(); j++) {
                JSONObject stepObject = stepArray.getJSONObject(j);
                Maneuver maneuver = maneuverParser.parseManeuver(stepObject);
                Polyline polyline = polylineParser.parse(stepObject);
                Distance distance = distanceParser.parse(stepObject);
                Duration duration = durationParser.parse(stepObject);
                // steps starts empty for every leg, so a CONTINUE that opens a leg stays a step of
                // its own and merging never crosses legs; several CONTINUEs in a row all fold into
                // the same step.
                if (routeOptions.isMergeContinueManeuver() && maneuver.getManeuverType() == ManeuverType.CONTINUE
                        && !steps.isEmpty()) {
                    Step previous = steps.remove(steps.size() - 1);
                    List<LatLng> points = new ArrayList<>(previous.getPolyline().getPoints());
                    List<LatLng> next = polyline.getPoints();
                    // The first point of the new polyline is dropped as the joint the two steps
                    // share: [A,B,C] joined with [C,D] gives [A,B,C,D]. An empty polyline adds
                    // nothing, since min(1, 0) is 0.
                    points.addAll(next.subList(Math.min(1, next.size()), next.size()));
                    // The merged step keeps the earlier maneuver, and distances and durations add
                    // up; for example, 120 m and 80 m give 200 m.
                    maneuver = previous.getManeuver();
                    polyline = new Polyline(points);
                    distance = new Distance(previous.getDistance().toMeters() + distance.toMeters(), LengthUnit.METERS);
                    duration = new Duration(previous.getDuration().getSeconds() + duration.getSeconds());
                    // A throwaway object that carries only the earlier name, so the
                    // optString("name") below gives the merged step that name.
                    stepObject = new JSONObject().put("name", previous.getName());
                }
                // Edges are matched against the merged polyline, so they follow the joined
                // geometry rather than only its last piece.
                steps.add(new Step(maneuver, stepObject.optString("name"), polyline, distance, duration,
                        stepMatcher.getRouteEdgesForStep(trace.getEdges(), polyline)));
            }
            legs.add(new Leg(steps));
        }
        return legs;
    }
}
