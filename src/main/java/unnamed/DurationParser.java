package unnamed;

import com.bosch.softtec.components.core.models.Duration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "duration" of an OSRM route, leg or step, in seconds.
 */
public final class DurationParser {

    public Duration parse(JSONObject jsonObject) throws JSONException {
        return new Duration(jsonObject.getDouble("duration"));
    }
}
