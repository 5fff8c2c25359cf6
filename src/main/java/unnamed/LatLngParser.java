package unnamed;

import com.bosch.softtec.components.core.models.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "location" of an OSRM maneuver: [longitude, latitude], longitude first.
 */
public final class LatLngParser {

    public LatLng parse(JSONObject jsonObject) throws JSONException {
        JSONArray location = jsonObject.getJSONArray("location");
        return new LatLng(location.getDouble(1), location.getDouble(0), null);
    }
}
