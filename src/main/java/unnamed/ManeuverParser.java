package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.ManeuverType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a step maneuver's JSON into a ManeuverType through one reused converter.
 */
public final class ManeuverParser {

    private final ManeuverTypeConverter converter;

    public ManeuverParser() {
        converter = new ManeuverTypeConverter();
    }

    /**
     * Parses the ManeuverType from the JSON data of the step maneuver.
     *
     * @param stepManeuverObject  The JSON data of the step maneuver.
     * @param maneuverDrivingSide The driving side of the maneuver.
     * @return The parsed ManeuverType.
     */
    public final ManeuverType parse(JSONObject stepManeuverObject, String maneuverDrivingSide)
            throws JSONException {
        // A missing type makes getString throw a JSONException. A missing modifier does not throw,
        // because optString is used.
        String type = stepManeuverObject.getString("type");
        String modifier = stepManeuverObject.optString("modifier");
        ManeuverTypeConverter converter = this.converter;
        return converter.convert(type, modifier, maneuverDrivingSide);
    }
}
