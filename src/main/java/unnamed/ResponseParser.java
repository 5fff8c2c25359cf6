/*
 * Turns a Nominatim JSON array into SearchResult objects, one per element, in order. Each
 * element's address comes from AddressParser, its distance from the optional reference point and
 * its relevance from importance. Its class and name then decide between a POI result with a
 * category and a plain address result.
 */
package unnamed;

import com.bosch.softtec.components.core.models.Distance;
import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.search.models.Address;
import com.bosch.softtec.components.midgard.core.search.models.PoiCategory;
import com.bosch.softtec.components.midgard.core.search.models.results.AddressSearchResult;
import com.bosch.softtec.components.midgard.core.search.models.results.Photo;
import com.bosch.softtec.components.midgard.core.search.models.results.PoiSearchResult;
import com.bosch.softtec.components.midgard.core.search.models.results.SearchResult;
import com.bosch.softtec.components.midgard.search.nominatim.NominatimSearchAttribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Nominatim's json result array. A hit with a name of its own whose class is not an
 * address class (place, boundary, highway, building) is a POI; the others are addresses.
 */
public final class ResponseParser {

    private final AddressParser addressParser = new AddressParser();

    /**
     * @param reference the point the distances are measured from, or null for none
     */
    public List<SearchResult> parseSearchResults(String json, LatLng reference) throws JSONException {
        // A body that is not a JSON array, or an element that is not an object, throws
        // JSONException, and no partial list is returned.
        JSONArray array = new JSONArray(json);
        List<SearchResult> results = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject hit = array.getJSONObject(i);
            Address address = addressParser.parseSearchResult(hit);
            Distance distance = reference != null ? reference.distanceTo(address.getLocation()) : null;
            // A missing importance gives relevance 0.
            float relevance = (float) hit.optDouble("importance", 0.0);
            JSONObject nameDetails = hit.optJSONObject("namedetails");
            // Without namedetails the name is empty, so such a hit always becomes an address
            // result.
            String name = nameDetails != null ? nameDetails.optString("name") : "";
            // optString gives an empty string for a missing class, which isAddressClass treats as
            // an address.
            String category = hit.optString("class");
            if (!name.isEmpty() && !isAddressClass(category)) {
                results.add(new PoiSearchResult(address, distance, relevance, new NominatimSearchAttribution(), name,
                        Collections.singleton(toPoiCategory(category, hit.optString("type"))),
                        Collections.<Photo>emptySet()));
            } else {
                // Also reached by named hits in an address class, for example a highway with a
                // street name.
                results.add(new AddressSearchResult(address, distance, relevance, new NominatimSearchAttribution()));
            }
        }
        return results;
    }

    private static boolean isAddressClass(String category) {
        return category.isEmpty() || category.equals("place") || category.equals("boundary")
                || category.equals("highway") || category.equals("building");
    }

    /**
     * The type is checked first, so it wins over the class: class tourism with type hotel maps to
     * LODGING, not SIGHTSEEING. Only unlisted types fall back to the class, where shop gives
     * SHOPPING, tourism or historic gives SIGHTSEEING, and anything else gives OTHER, as class
     * amenity with type bench does.
     */
    private static PoiCategory toPoiCategory(String category, String type) {
        switch (type) {
            case "restaurant":
            case "cafe":
            case "fast_food":
            case "pub":
            case "bar":
                return PoiCategory.FOOD_AND_DRINK;
            case "fuel":
            case "charging_station":
                return PoiCategory.FUEL;
            case "parking":
                return PoiCategory.PARKING;
            case "hotel":
            case "motel":
            case "hostel":
                return PoiCategory.LODGING;
            case "hospital":
            case "pharmacy":
            case "doctors":
                return PoiCategory.HEALTH;
            case "station":
            case "bus_station":
            case "aerodrome":
                return PoiCategory.TRANSPORT;
            default:
                return category.equals("shop") ? PoiCategory.SHOPPING
                        : category.equals("tourism") || category.equals("historic") ? PoiCategory.SIGHTSEEING
                        : PoiCategory.OTHER;
        }
    }
}
