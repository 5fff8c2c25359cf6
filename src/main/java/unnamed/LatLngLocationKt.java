package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.core.models.Location;

/**
 * Converts a {@link LatLng} to a {@link Location}.
 */
public final class LatLngLocationKt {

    /**
     * latLng must not be null. Only latitude, longitude and altitude come from it; speed, bearing
     * and accuracy stay unset and the time is -1 (unknown).
     */
    public static final Location toLocation(LatLng latLng) {
        return new Location(latLng.getLatitude(), latLng.getLongitude(), latLng.getAltitude(), null, null, null, -1);
    }
}
