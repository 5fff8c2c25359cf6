/*
 * Walks the preference set and collects one exclude class for each of ferries, highways and toll
 * roads; other preferences add nothing.
 */
package unnamed;

import com.bosch.softtec.components.midgard.core.directions.models.RoadPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Maps road preferences to the classes of OSRM's exclude parameter.
 */
public final class RoadPreferenceMapper {

    /**
     * An empty set, or one holding only unmapped preferences, gives an empty list. The order
     * follows the set's iteration order.
     */
    public Iterable<String> map(Set<RoadPreference> roadPreferences) {
        List<String> classes = new ArrayList<>();
        for (RoadPreference roadPreference : roadPreferences) {
            switch (roadPreference) {
                case AVOID_FERRIES:
                    classes.add("ferry");
                    break;
                case AVOID_HIGHWAYS:
                    classes.add("motorway");
                    break;
                case AVOID_TOLL_ROADS:
                    classes.add("toll");
                    break;
                default:
                    break;
            }
        }
        return classes;
    }
}
