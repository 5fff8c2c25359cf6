package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bosch.myspin.disconnected.R;

/**
 * The setting that points the maps at their routing (OSRM) and place search (Nominatim) servers:
 * the default shared preferences under {@link #ROUTING_URL} and {@link #SEARCH_URL}, else the
 * string resources of the same names.
 */
public final class MapServers {

    public static final String ROUTING_URL = "maps_routing_url";
    public static final String SEARCH_URL = "maps_search_url";

    private MapServers() {
    }

    public static String routingUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(ROUTING_URL, context.getString(R.string.maps_routing_url));
    }

    public static String searchUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SEARCH_URL, context.getString(R.string.maps_search_url));
    }
}
