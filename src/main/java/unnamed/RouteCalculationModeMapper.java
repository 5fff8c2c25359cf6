package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.RouteCalculationMode;

/**
 * Maps a calculation mode to the OSRM profile of the route path.
 */
public final class RouteCalculationModeMapper {

    public String map(RouteCalculationMode mode) {
        switch (mode) {
            case BICYCLE:
                return "cycling";
            case PEDESTRIAN:
                return "walking";
            default:
                return "driving";
        }
    }
}
