package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "geometry" of an OSRM route or step: an encoded polyline with precision 5, the
 * format OSRM sends when the request names no geometries.
 */
public final class PolylineParser {

    private static final double PRECISION = 1e5;

    public Polyline parse(JSONObject jsonObject) throws JSONException {
        return new Polyline(decode(jsonObject.getString("geometry")));
    }

    /**
     * Each point is the latitude then the longitude, each as the difference to the previous
     * point, in zig-zag encoded 5-bit chunks offset by 63.
     */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        long latitude = 0;
        long longitude = 0;
        while (index < encoded.length()) {
            long[] value = new long[2];
            for (int coordinate = 0; coordinate < 2; coordinate++) {
                long result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (long) (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                value[coordinate] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            latitude += value[0];
            longitude += value[1];
            points.add(new LatLng(latitude / PRECISION, longitude / PRECISION, null));
        }
        return points;
    }
}
