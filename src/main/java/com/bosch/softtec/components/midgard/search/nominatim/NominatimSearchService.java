package com.bosch.softtec.components.midgard.search.nominatim;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NominatimSearchService {
    /**
     * Builds a search query call to the Nominatim API.
     * @param url url to append to base url
     * @param email e-mail address
     * @param query text to search for
     * @param format response format
     * @param addressDetails address details flag
     * @param extraTags extra tags flag
     * @param nameDetails name details flag
     * @param acceptLanguage language abbreviation to search for
     * @param countryCodes country codes of countries to search in
     * @param excludePlaceId place ids to exclude
     * @param limit maximum number of search results
     * @param viewBox bounding box to limit search
     * @param bounded bounded flag
     * @param dedupe dedupe flag
     * @return call returning the response body
     */
    @GET
    Call<ResponseBody> searchByQuery(@Url String url, @Query("email") String email, @Query("q") String query,
            @Query("format") String format, @Query("addressdetails") Integer addressDetails,
            @Query("extratags") Integer extraTags, @Query("namedetails") Integer nameDetails,
            @Query("accept-language") String acceptLanguage, @Query("countrycodes") String countryCodes,
            @Query("exclude_place_ids") String excludePlaceId, @Query("limit") Integer limit,
            @Query("viewbox") String viewBox, @Query("bounded") Integer bounded, @Query("dedupe") Integer dedupe);

    /**
     * Helper for calling searchByQuery with some arguments left at their defaults, chosen by bit
     * mask.
     */
    final class DefaultImpls {
        // Replaces every parameter whose bit is set in the mask with its default value.
        public static Call<ResponseBody> searchByQueryWithDefaults(NominatimSearchService service, String url,
                String email, String query, String format, Integer addressDetails, Integer extraTags,
                Integer nameDetails, String acceptLanguage, String countryCodes, String excludePlaceId,
                Integer limit, String viewBox, Integer bounded, Integer dedupe, int mask, Object handler) {
            // Any non-null handler throws, so callers must pass null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchByQuery");
            }
            // Bit 0x1 selects url and defaults it to "search". email, query and format have no
            // default and are always passed through. Bits 0x10 to 0x2000 cover addressDetails
            // through dedupe, and each defaults to null. For example, mask 0x401 calls with url
            // "search" and limit null, with all other arguments as given.
            return service.searchByQuery((mask & 1) != 0 ? "search" : url, email, query, format,
                    (mask & 0x10) != 0 ? null : addressDetails, (mask & 0x20) != 0 ? null : extraTags,
                    (mask & 0x40) != 0 ? null : nameDetails, (mask & 0x80) != 0 ? null : acceptLanguage,
                    (mask & 0x100) != 0 ? null : countryCodes, (mask & 0x200) != 0 ? null : excludePlaceId,
                    (mask & 0x400) != 0 ? null : limit, (mask & 0x800) != 0 ? null : viewBox,
                    (mask & 0x1000) != 0 ? null : bounded, (mask & 0x2000) != 0 ? null : dedupe);
        }
    }
}
