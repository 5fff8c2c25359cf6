package unnamed;

import com.bosch.softtec.components.core.conversion.LengthUnit;
import com.bosch.softtec.components.core.models.Distance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "distance" of an OSRM route, leg or step, in meters.
 */
public final class DistanceParser {

    public Distance parse(JSONObject jsonObject) throws JSONException {
        return new Distance(jsonObject.getDouble("distance"), LengthUnit.METERS);
    }
}
