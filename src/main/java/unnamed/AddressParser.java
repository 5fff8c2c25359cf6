package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.search.models.Address;
import com.bosch.softtec.components.midgard.core.search.models.StructuredAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The [AddressParser] can be used for parsing instances of the [Address] model from a JSON object.
 */
public final class AddressParser {

    /**
     * Parses the latitude and the longitude from a given [searchResultJsonObject] and wraps it in a [LatLng] object.
     *
     * @param searchResultJsonObject the JSON object containing the latitude and the longitude.
     *
     * @return the parsed location
     */
    private final LatLng parseLatLng(JSONObject searchResultJsonObject) throws JSONException {
        // getDouble throws JSONException when "lat" or "lon" is missing or not convertible to a
        // number. parseSearchResult lets that propagate.
        final double latitude = searchResultJsonObject.getDouble("lat");
        final double longitude = searchResultJsonObject.getDouble("lon");
        return new LatLng(latitude, longitude, null);
    }

    /**
     * Parses the display name from a given [searchResultJsonObject].
     *
     * @param searchResultJsonObject the JSON object containing the display name.
     *
     * @return the parsed display name
     */
    private final String parseDisplayName(JSONObject searchResultJsonObject) throws JSONException {
        // A missing "display_name" throws JSONException, which makes the whole search result fail.
        final String displayName = searchResultJsonObject.getString("display_name");
        return displayName;
    }

    /**
     * Parses a [StructuredAddress] from a given [addressJsonObject].
     *
     * @param addressJsonObject the JSON object containing the address information.
     *
     * @return the parsed structured address
     */
    private final StructuredAddress parseAddress(JSONObject addressJsonObject) {
        final StructuredAddress structuredAddress;
        // A missing "address" object gives a null structured address instead of an error.
        if (addressJsonObject == null) {
            structuredAddress = null;
        } else {
            // optString returns an empty string for a missing key. Each part then goes through
            // blankToNull, so missing keys are handled the same as blank values.
            String road = addressJsonObject.optString("road");
            road = BlankStringsKt.blankToNull(road);
            String houseNumber = addressJsonObject.optString("house_number");
            houseNumber = BlankStringsKt.blankToNull(houseNumber);
            String cityDistrict = addressJsonObject.optString("city_district");
            cityDistrict = BlankStringsKt.blankToNull(cityDistrict);
            String postalCode = addressJsonObject.optString("postcode");
            postalCode = BlankStringsKt.blankToNull(postalCode);
            String city = addressJsonObject.optString("city");
            city = BlankStringsKt.blankToNull(city);
            String state = addressJsonObject.optString("state");
            state = BlankStringsKt.blankToNull(state);
            String country = addressJsonObject.optString("country");
            country = BlankStringsKt.blankToNull(country);
            structuredAddress = new StructuredAddress(road, houseNumber, cityDistrict, postalCode, city, state, country);
        }

        return structuredAddress;
    }

    /**
     * Parses an instance of the [Address] model from a given [searchResultJsonObject].
     *
     * @param searchResultJsonObject the JSON object containing the address information.
     * @return the parsed address
     *
     * @throws JSONException if the latitude, longitude or display name are missing in the [searchResultJsonObject].
     */
    public final Address parseSearchResult(JSONObject searchResultJsonObject) throws JSONException {
        // The address is optional. Location and display name are required and are parsed first, so
        // a missing one throws before the address is read.
        final JSONObject addressJsonObject = searchResultJsonObject.optJSONObject("address");
        final LatLng location = this.parseLatLng(searchResultJsonObject);
        final String displayName = this.parseDisplayName(searchResultJsonObject);
        final StructuredAddress parsedAddress = this.parseAddress(addressJsonObject);
        return new Address(location, displayName, parsedAddress);
    }
}
