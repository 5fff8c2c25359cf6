/*
 * Builds a Maneuver from one route step JSON object. It reads the step's nested "maneuver" object
 * and its driving_side text, and derives the maneuver type from both. It takes the position and
 * any roundabout data from the nested object alone, then passes everything to the Maneuver
 * constructor.
 */
package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.models.Maneuver;
import com.bosch.softtec.components.midgard.core.directions.models.ManeuverType;
import com.bosch.softtec.components.midgard.core.directions.models.Roundabout;

import org.json.JSONException;
import org.json.JSONObject;

public final class ManeuverJsonParser {
    private final ManeuverParser maneuverParser = new ManeuverParser();

    private final LatLngParser latLngParser = new LatLngParser();

    private final StepManeuverParser stepManeuverParser = new StepManeuverParser();

    public final Maneuver parseManeuver(JSONObject jsonStepObject) throws JSONException {
        // getJSONObject throws JSONException when "maneuver" is missing or not an object.
        // optString does not throw when driving_side is absent.
        JSONObject jsonObject = jsonStepObject.getJSONObject("maneuver");
        String drivingSide = jsonStepObject.optString("driving_side");

        ManeuverParser maneuverParser = this.maneuverParser;
        ManeuverType type = maneuverParser.parse(jsonObject, drivingSide);

        // Both text arguments are the same string form of type. String.valueOf gives "null" if
        // type is null.
        String typeText1 = String.valueOf(type);
        String typeText2 = String.valueOf(type);

        LatLng latLng = latLngParser.parse(jsonObject);

        Roundabout roundabout = stepManeuverParser.parseRoundabout(jsonObject);

        return new Maneuver(type, typeText1, typeText2, latLng, roundabout);
    }
}
