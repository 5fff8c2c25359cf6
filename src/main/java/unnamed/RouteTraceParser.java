package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.EdgeInfo;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;
import com.bosch.softtec.components.midgard.core.directions.models.RouteTrace;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses a step object from the routing response of the routing Api
 */
public final class RouteTraceParser
{
    /** a parser that reads the polyline of a step object */
    private final PolylineParser polylineParser = new PolylineParser();

    /**
     * Parse the given steps object
     * @param stepObject the step object of a route step
     * @return the route trace
     * @throws JSONException if the parsing fails
     */
    public final RouteTrace parse(JSONObject stepObject) throws JSONException
    {
        // The same polyline is used for both the trace and its edges, so both describe the same
        // geometry.
        Polyline polyline = polylineParser.parse(stepObject);
        // The edges are derived from the parsed polyline rather than read from the JSON.
        List<EdgeInfo> edges = PolylineEdges.INSTANCE.toEdges(polyline);
        return new RouteTrace(polyline, edges);
    }
}
